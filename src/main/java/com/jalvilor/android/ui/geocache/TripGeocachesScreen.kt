/*
 * Builds the trip's geocache screen from TripGeocachesViewModel, collecting its state flow and
 * geocache flow here and deriving a filtered list from them. The content area picks, in order, the
 * detail of a selected cache, an empty hint, the list or the canvas map. A selection bar or the
 * filter row sits above it. User actions go to the view model directly or through small callback
 * classes that hold the view model and shared state such as the menu flag. GPX files pass a
 * content-type check before import, and every dialog is driven by flags in the state.
 */
package com.jalvilor.android.ui.geocache

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.data.local.entity.GeocacheEquipment
import com.jalvilor.android.data.parser.GPXContentType
import com.jalvilor.android.domain.model.Geocache
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.fernwehAccent
import com.jalvilor.android.ui.theme.fernwehPrimary
import com.jalvilor.android.util.CoordinateParser
import kotlinx.coroutines.launch

/**
 * Geocaches of a trip as map or list, with GPX import, adding from a URL, selection and delete.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripGeocachesScreen(
    onBack: () -> Unit,
    onDayTourPlannerClick: () -> Unit,
    viewModel: TripGeocachesViewModel = hiltViewModel(),
) {
    // Kept as State objects instead of delegated values, so they can be handed to the top-bar
    // actions and click classes and read later, at click time.
    val uiState = viewModel.uiState.collectAsState()
    val geocaches = viewModel.geocaches.collectAsState()
    // The type filter narrows map and list alike; "Alle" in selection mode selects what is shown.
    val shownGeocaches = remember {
        // derivedStateOf tracks both State reads, so remember needs no keys and the filtered list
        // is rebuilt only when the filter or the caches change.
        derivedStateOf {
            val filter = uiState.value.selectedTypeFilter
            geocaches.value.filter { filter == null || it.type == filter }
        }
    }
    // A MutableState rather than a delegate, because the menu click classes receive it and set it
    // themselves.
    val showMenu = remember { mutableStateOf(false) }
    // Local to the screen: the GPX type check reports here, not through the view model's error.
    var gpxError by remember { mutableStateOf<String?>(null) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // OpenDocument hands back null when the picker is dismissed, and then nothing is imported.
    val gpxPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            // Runs in the screen's coroutine scope, which is cancelled when the screen leaves
            // composition.
            scope.launch {
                // Only files with geocache data are imported; tracks and plain waypoints are not.
                when (viewModel.detectGPXContentType(uri, context.contentResolver)) {
                    // MIXED files are imported as well; importFromGPX receives the same uri and
                    // content resolver.
                    GPXContentType.GEOCACHES, GPXContentType.MIXED ->
                        viewModel.importFromGPX(uri, context.contentResolver)
                    else -> gpxError = "Die Datei enthält keine Geocaches"
                }
            }
        }
    }
    // A snapshot of the state for this composition; the click classes get the State itself
    // instead.
    val state = uiState.value

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Geocaches") },
                navigationIcon = { BackNavigationIcon(onBack) },
                actions = {
                    TripTopAppBarActions(uiState, viewModel, geocaches, showMenu, onDayTourPlannerClick, gpxPickerLauncher)
                },
            )
        },
        floatingActionButton = {
            if (!state.isSelectionMode) {
                // Hidden in selection mode, so adding from a URL is only offered outside it.
                FloatingActionButton(onClick = ShowAddFromUrlDialogClick(viewModel)) {
                    Icon(Icons.Default.Add, contentDescription = "Von URL hinzufügen")
                }
            }
        },
    ) { paddingValues ->
        Column(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // One bar serves for both loading and importing.
            if (state.isImporting || state.isLoading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            if (state.isSelectionMode) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.lg),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The count covers all selected reference codes, including ones the type
                    // filter hides.
                    Text("${state.selectedGeocacheIds.size} ausgewählt", modifier = Modifier.weight(1f))
                    TextButton(onClick = SelectAllGeocachesClick(viewModel, shownGeocaches)) { Text("Alle") }
                    TextButton(onClick = DeselectAllGeocachesClick(viewModel)) { Text("Keine") }
                    // Once selection mode ends, the add button shows again.
                    TextButton(onClick = viewModel::exitSelectionMode) { Text("Fertig") }
                }
            } else if (geocaches.value.isNotEmpty()) {
                // The filter row needs caches to offer types, so it appears only when the trip has
                // any.
                FilterRow(state, geocaches.value, viewModel)
            }

            val selected = state.selectedGeocache
            // Order matters: an open detail replaces everything except in selection mode, and the
            // empty hint tests the unfiltered caches, so a filter alone never shows it.
            when {
                selected != null && !state.isSelectionMode -> GeocacheDetail(
                    // The stored row, so toggles done here show at once; the snapshot until it loads.
                    geocache = geocaches.value.find { it.referenceCode == selected.referenceCode } ?: selected,
                    viewModel = viewModel,
                )
                geocaches.value.isEmpty() -> Text(
                    "Noch keine Geocaches. Importiere eine GPX-Datei oder füge einen Cache per URL hinzu.",
                    modifier = Modifier.padding(Spacing.lg),
                )
                // List mode lists only the filtered caches; any other view mode falls through to
                // the map branch.
                state.viewMode == ViewMode.LIST -> LazyColumn(
                    contentPadding = PaddingValues(Spacing.lg),
                    verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                ) {
                    // The reference code is the item key, and LazyColumn rejects duplicate keys,
                    // so each code must appear once in the list.
                    items(shownGeocaches.value, key = { it.referenceCode }) { geocache ->
                        GeocacheRow(geocache, state, viewModel, GeocacheClickAction(viewModel, uiState))
                    }
                }
                else -> GeocacheMap(shownGeocaches.value, GeocacheClickAction(viewModel, uiState))
            }
        }
    }

    // Composed outside the Scaffold content, so the dialogs show whichever content branch is
    // active.
    GeocacheDialogs(state, viewModel)
    gpxError?.let {
        // Dismissal and OK both clear gpxError, which removes the dialog.
        AlertDialog(
            onDismissRequest = { gpxError = null },
            title = { Text("Fehler") },
            text = { Text(it) },
            confirmButton = { TextButton(onClick = { gpxError = null }) { Text("OK") } },
        )
    }
}

/** View mode and type filter; types offered are those the trip's caches have. */
@Composable
private fun FilterRow(state: TripGeocachesUiState, geocaches: List<Geocache>, viewModel: TripGeocachesViewModel) {
    // One SetTypeFilterClick serves the all-types chip and every type chip.
    val setTypeFilter = SetTypeFilterClick(viewModel)
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = Spacing.lg),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // The view-mode chips select through ViewModeSelected with a string key; the chip for the
        // current mode shows as selected.
        FilterChip(state.viewMode == ViewMode.MAP, { ViewModeSelected(viewModel)("map") }, { Text("Karte") })
        FilterChip(state.viewMode == ViewMode.LIST, { ViewModeSelected(viewModel)("list") }, { Text("Liste") })
        FilterChip(state.selectedTypeFilter == null, { setTypeFilter(null) }, { Text("Alle Typen") })
        // Types appear in the order they first occur among the trip's caches, each offered once.
        geocaches.map { it.type }.distinct().forEach { type ->
            FilterChip(state.selectedTypeFilter == type, { setTypeFilter(type) }, { Text(type.displayName) })
        }
    }
}

@Composable
private fun GeocacheRow(
    geocache: Geocache,
    state: TripGeocachesUiState,
    viewModel: TripGeocachesViewModel,
    onClick: (Geocache) -> Unit,
) {
    // A tap anywhere on the card goes to onClick; the favorite button and checkbox inside take
    // their own taps.
    Card(modifier = Modifier.fillMaxWidth().clickable { onClick(geocache) }) {
        Row(modifier = Modifier.padding(Spacing.md), verticalAlignment = Alignment.CenterVertically) {
            if (state.isSelectionMode) {
                // Selection mode only: checked when the cache's reference code is in
                // selectedGeocacheIds, so selection is tracked by reference code.
                Checkbox(
                    checked = geocache.referenceCode in state.selectedGeocacheIds,
                    onCheckedChange = { ToggleGeocacheSelection(viewModel)(geocache) },
                )
            }
            // Decorative icon; the type is also in the text below.
            Icon(geocache.type.iconVector, contentDescription = null, tint = geocache.type.color)
            Column(modifier = Modifier.weight(1f).padding(horizontal = Spacing.sm)) {
                Text(geocache.name, fontWeight = FontWeight.SemiBold)
                Text(
                    "${geocache.referenceCode} · ${geocache.type.displayName} · ${geocache.size.displayName} · " +
                        "${geocache.dtRating} · Priorität ${geocache.priority}",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The star marks main targets; the toggle itself is in the detail view.
            if (geocache.isMainTarget) {
                Icon(Icons.Default.Star, contentDescription = "Hauptziel", tint = fernwehAccent)
            }
            // Toggles the favorite without opening the cache.
            IconButton(onClick = { FavoriteToggleAction(viewModel)(geocache) }) {
                Icon(
                    if (geocache.isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = "Favorit",
                    tint = fernwehPrimary,
                )
            }
        }
    }
}

/**
 * Stand-in for the map renderer: each cache's marker from GeocacheMarkerGenerator is drawn on a
 * plain Canvas at its position within the caches' bounding box (north up).
 */
@Composable
private fun GeocacheMap(geocaches: List<Geocache>, onClick: (Geocache) -> Unit) {
    // Markers come from a generator obtained with the current context and are drawn as bitmaps.
    val generator = GeocacheMarkerGenerator.getInstance(LocalContext.current)
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surfaceVariant),
    ) {
        // Spacing.xxxl in pixels, kept free on every side; the touch boxes are the same size, so
        // even a marker on the edge keeps its touch box inside the map.
        val margin = with(density) { Spacing.xxxl.toPx() }
        val width = constraints.maxWidth - 2 * margin
        val height = constraints.maxHeight - 2 * margin
        // Bounding box of the shown caches; an empty list gives zeros, but then nothing is drawn
        // or placed.
        val minLat = geocaches.minOfOrNull { it.latitude } ?: 0.0
        val maxLat = geocaches.maxOfOrNull { it.latitude } ?: 0.0
        val minLon = geocaches.minOfOrNull { it.longitude } ?: 0.0
        // Worked example: longitudes 10.0 to 12.0 and a cache at 11.0 give x = margin + width *
        // 0.5; the cache with the highest latitude gets y = margin, at the top.
        val maxLon = geocaches.maxOfOrNull { it.longitude } ?: 0.0
        // A single cache (or one row of them) sits in the middle of the span it lacks.
        fun position(geocache: Geocache) = Offset(
            margin + width * (if (maxLon > minLon) ((geocache.longitude - minLon) / (maxLon - minLon)).toFloat() else 0.5f),
            margin + height * (if (maxLat > minLat) ((maxLat - geocache.latitude) / (maxLat - minLat)).toFloat() else 0.5f),
        )
        // All markers are drawn in one Canvas, which does no hit testing of its own.
        Canvas(modifier = Modifier.fillMaxSize()) {
            geocaches.forEach { geocache ->
                val marker = generator.getMarkerBitmap(geocache).asImageBitmap()
                val center = position(geocache)
                // drawImage takes the top-left corner, so half the bitmap size is subtracted to
                // center the marker on its position.
                drawImage(marker, Offset(center.x - marker.width / 2f, center.y - marker.height / 2f))
            }
        }
        // Taps are caught by invisible boxes placed over the markers, one per cache.
        val touchSize = Spacing.xxxl
        val half = with(density) { touchSize.toPx() / 2 }
        geocaches.forEach { geocache ->
            val center = position(geocache)
            // Composed after the Canvas, so the boxes lie above it and get the taps; the semantics
            // label names each marker for accessibility.
            Box(
                modifier = Modifier
                    .offset { IntOffset((center.x - half).toInt(), (center.y - half).toInt()) }
                    .size(touchSize)
                    .semantics { contentDescription = "Marker ${geocache.referenceCode}" }
                    .clickable { onClick(geocache) },
            )
        }
    }
}

/** Details of the tapped cache with the planning actions of the view model. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun GeocacheDetail(geocache: Geocache, viewModel: TripGeocachesViewModel) {
    // Keyed by reference code: the fields reset when another cache opens but keep their text while
    // the same cache updates, e.g. after a toggle.
    var minutes by remember(geocache.referenceCode) { mutableStateOf(geocache.estimatedMinutes?.toString() ?: "") }
    // The coordinate input starts empty and overwrites the stored coordinates only when applied
    // below.
    var coordinates by remember(geocache.referenceCode) { mutableStateOf("") }
    var coordinatesInvalid by remember(geocache.referenceCode) { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(geocache.name, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            // Closing clears the selection, so the screen falls back to the list or the map.
            IconButton(onClick = viewModel::clearSelection) {
                Icon(Icons.Default.Close, contentDescription = "Schließen")
            }
        }
        Text("${geocache.referenceCode} · ${geocache.type.displayName} · ${geocache.size.displayName} · ${geocache.dtRating}")
        // Locale.ROOT keeps the dot as decimal separator on every device, e.g. 48.13743, 11.57549.
        Text("%.5f, %.5f".format(java.util.Locale.ROOT, geocache.latitude, geocache.longitude))
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            FilterChip(geocache.isFavorite, { FavoriteToggleAction(viewModel)(geocache) }, { Text("Favorit") })
            FilterChip(geocache.isMainTarget, { viewModel.toggleMainTarget(geocache) }, { Text("Hauptziel") })
        }
        Text("Priorität", fontWeight = FontWeight.SemiBold)
        // Six chips for priorities 0 to 5; the one equal to the cache's priority is selected.
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.xs)) {
            (0..5).forEach { priority ->
                FilterChip(geocache.priority == priority, { viewModel.updatePriority(geocache, priority) }, { Text("$priority") })
            }
        }
        // Every keystroke is passed on: text that is empty or not a whole number passes null as
        // the estimate.
        OutlinedTextField(
            value = minutes,
            onValueChange = {
                minutes = it
                viewModel.updateEstimatedTime(geocache, it.toIntOrNull())
            },
            label = { Text("Geschätzte Zeit (Minuten)") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Text("Ausrüstung", fontWeight = FontWeight.SemiBold)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.xs)) {
            // One chip per equipment entry, selected when the cache requires it; a tap toggles it
            // in the view model.
            GeocacheEquipment.entries.forEach { equipment ->
                FilterChip(
                    equipment in geocache.requiredEquipment,
                    { viewModel.toggleEquipment(geocache, equipment) },
                    { Text(equipment.displayName) },
                )
            }
        }
        // Typing clears the error flag, so the message shows only until the input changes.
        OutlinedTextField(
            value = coordinates,
            onValueChange = {
                coordinates = it
                coordinatesInvalid = false
            },
            label = { Text("Koordinaten") },
            isError = coordinatesInvalid,
            supportingText = { if (coordinatesInvalid) Text("Koordinaten nicht erkannt") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // Input that does not parse only raises the error; the stored coordinates stay as they
        // are.
        TextButton(onClick = {
            val parsed = CoordinateParser.parse(coordinates)
            if (parsed != null) viewModel.updateCoordinates(geocache, parsed.latitude, parsed.longitude)
            coordinatesInvalid = parsed == null
        }) { Text("Koordinaten übernehmen") }
    }
}

@Composable
private fun GeocacheDialogs(state: TripGeocachesUiState, viewModel: TripGeocachesViewModel) {
    // The URL field is bound to urlInput in the view model state, not to local state.
    if (state.showAddFromUrlDialog) {
        AlertDialog(
            onDismissRequest = viewModel::hideAddFromUrlDialog,
            title = { Text("Geocache hinzufügen") },
            text = {
                OutlinedTextField(
                    value = state.urlInput,
                    onValueChange = viewModel::updateUrlInput,
                    label = { Text("URL oder GC-Code") },
                    singleLine = true,
                )
            },
            confirmButton = { TextButton(onClick = viewModel::importFromURL) { Text("Hinzufügen") } },
            dismissButton = { TextButton(onClick = viewModel::hideAddFromUrlDialog) { Text("Abbrechen") } },
        )
    }
    // Confirmation for deleting every geocache; dismissing and cancelling share
    // HideDeleteConfirmationAction.
    if (state.showDeleteConfirmation) {
        AlertDialog(
            onDismissRequest = HideDeleteConfirmationAction(viewModel),
            title = { Text("Alle Geocaches löschen?") },
            confirmButton = { TextButton(onClick = DeleteAllGeocachesAction(viewModel)) { Text("Löschen") } },
            dismissButton = { TextButton(onClick = HideDeleteConfirmationAction(viewModel)) { Text("Abbrechen") } },
        )
    }
    // The title counts the selected caches, e.g. "3 Geocaches löschen?"
    if (state.showDeleteSelectedConfirmation) {
        AlertDialog(
            onDismissRequest = viewModel::hideDeleteSelectedConfirmation,
            title = { Text("${state.selectedGeocacheIds.size} Geocaches löschen?") },
            confirmButton = { TextButton(onClick = viewModel::deleteSelectedGeocaches) { Text("Löschen") } },
            dismissButton = { TextButton(onClick = viewModel::hideDeleteSelectedConfirmation) { Text("Abbrechen") } },
        )
    }
    // An import result takes precedence: the plain error dialog appears only while no result is
    // pending.
    val result = state.importResult
    if (result != null) {
        // The run's errors are the error text too; this dialog shows and clears both.
        val clear = {
            viewModel.clearImportResult()
            viewModel.clearError()
        }
        // The text has three counter lines, then one line for each entry in result.errors.
        AlertDialog(
            onDismissRequest = clear,
            title = { Text("GPX-Import") },
            text = {
                Text(
                    (listOf(
                        "Importiert: ${result.imported}",
                        "Aktualisiert: ${result.updated}",
                        "Fehlgeschlagen: ${result.failed}",
                    ) + result.errors).joinToString("\n")
                )
            },
            confirmButton = { TextButton(onClick = clear) { Text("OK") } },
        )
    } else if (state.error != null) {
        // Shown only when there is no import result; OK and dismissal both call clearError.
        AlertDialog(
            onDismissRequest = viewModel::clearError,
            title = { Text("Fehler") },
            text = { Text(state.error) },
            confirmButton = { TextButton(onClick = viewModel::clearError) { Text("OK") } },
        )
    }
}
