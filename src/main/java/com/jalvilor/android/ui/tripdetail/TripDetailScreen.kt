/*
 * Renders the detail screen of one trip from the view model's state flow: a scaffold with a top
 * bar, an optional add button and a snackbar, a faint background image, and a scrolling list whose
 * body switches between day groups and a map placeholder. User actions go back to the view model
 * as calls. The view model then sets flags in the UI state, and those flags alone decide when a
 * confirmation dialog, the statistics sheet or the photo picker appears. The same list state
 * drives both the list and the top bar's title visibility, so scrolling the content changes the
 * bar.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.jalvilor.android.R
import com.jalvilor.android.util.exportTripPdf
import com.jalvilor.android.ui.component.SegmentItem
import com.jalvilor.android.ui.component.SegmentedControl
import com.jalvilor.android.ui.component.FernwehFAB
import com.jalvilor.android.ui.component.GlassButton
import com.jalvilor.android.ui.component.GlassButtonStyle
import com.jalvilor.android.ui.component.FullScreenLoading
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.fernwehCream

/**
 * Navigation is left to the caller through callbacks; onTripDeleted defaults to onBackClick, so a
 * completed deletion leaves the screen unless the caller supplies another target.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripDetailScreen(
    tripId: String,
    onBackClick: () -> Unit,
    onAddEntryClick: () -> Unit,
    onEntryClick: (String) -> Unit,
    onExpensesClick: () -> Unit = {},
    onPlannedItemsClick: () -> Unit = {},
    onGeocachesClick: () -> Unit = {},
    onViewerTokensClick: () -> Unit = {},
    onTripDeleted: () -> Unit = onBackClick,
    viewModel: TripDetailViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val listState = rememberLazyListState()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }
    // A null syncSucceeded means there is no result to report; true or false picks the success or
    // failure text.
    val syncDoneText = uiState.syncSucceeded?.let { stringResource(if (it) R.string.sync_complete else R.string.sync_failed) }
    // The effect restarts only when the key changes, so two equal results in a row show one
    // snackbar unless syncSucceeded returns to null in between.
    LaunchedEffect(syncDoneText) { syncDoneText?.let { snackbarHostState.showSnackbar(it) } }
    // The picker hands back null when the user cancels, and then the cover stays unchanged; a
    // chosen image reaches the view model as its URI string.
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { viewModel.setCoverImage(it.toString()) }
    }
    // The cover tile raises showCoverPicker; the system photo picker opens once per raise.
    if (uiState.showCoverPicker) {
        // The effect enters composition when the flag turns true and leaves when it is cleared, so
        // each raise gets a fresh effect. Both calls run in the effect's first step, before the
        // cleared flag can recompose it away.
        LaunchedEffect(Unit) {
            viewModel.onDismissCoverPicker()
            coverPicker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
    }

    // Derive showTitle from scroll state
    val showTitle by remember {
        // derivedStateOf recomposes readers only when the boolean flips, not on every scrolled
        // pixel. With the first item offset by 150 px the title stays hidden; at 201 px it shows,
        // and once the second item is at the top it shows whatever the offset.
        derivedStateOf {
            listState.firstVisibleItemIndex > 0 ||
                    listState.firstVisibleItemScrollOffset > 200
        }
    }

    // The scaffold itself is transparent, so only the blurred image and whatever lies under this
    // screen show behind the content.
    Scaffold(
        containerColor = Color.Transparent,
        topBar = {
            TripDetailTopBar(
                trip = uiState.trip,
                showTitle = showTitle,
                isSyncing = uiState.isSyncing,
                canSync = uiState.canSync,
                onBackClick = onBackClick,
                onSyncClick = { viewModel.sync(context) },
                onReuploadClick = { viewModel.onUploadImages(context) },
                onViewerTokensClick = onViewerTokensClick,
                onPlannedItemsClick = onPlannedItemsClick,
                onExportPdfClick = { uiState.trip?.let { exportTripPdf(context, it, uiState.dayGroups) } },
                onStartTripClick = PrimaryStartTripNow(viewModel),
                onPauseTripClick = PrimaryPauseTrip(viewModel),
                onResumeTripClick = PrimaryResumeTrip(viewModel),
                onEndTripClick = PrimaryShowEndTripDialog(viewModel),
                onReactivateTripClick = PrimaryShowReactivateDialog(viewModel),
                onDeleteTripClick = PrimaryShowDeleteTripDialog(viewModel)
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            if (uiState.showFab) {
                // The add button appears only while the view model reports showFab.
                FernwehFAB(
                    onClick = onAddEntryClick,
                    contentDescription = "Eintrag hinzufügen"
                )
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // Faint, blurred background image of the trip
            val backgroundUrl = uiState.trip?.generatedBackgroundUrl
            // Without a generated background URL no image is loaded and the area stays
            // transparent.
            if (backgroundUrl != null) {
                // Drawn first inside the Box, the image sits under the content; alpha 0.08 and a
                // 20 dp blur keep it as a faint texture.
                AsyncImage(
                    model = backgroundUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .alpha(0.08f)
                        .blur(20.dp),
                    contentScale = ContentScale.Crop
                )
            }

            when {
                // Loading is checked first, so the not-found text cannot appear while the trip is
                // still being fetched.
                uiState.isLoading -> {
                    FullScreenLoading()
                }
                // A null trip after loading has finished means no trip could be shown.
                uiState.trip == null -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Reise nicht gefunden")
                    }
                }
                else -> {
                    // Only reached with a non-null trip.
                    TripDetailContent(
                        uiState = uiState,
                        listState = listState,
                        onSegmentSelected = SecondarySegmentSelected(viewModel),
                        onEntryClick = onEntryClick,
                        onAddEntryClick = onAddEntryClick,
                        onExpensesClick = onExpensesClick,
                        onGeocachesClick = onGeocachesClick,
                        onCoverPickerClick = SecondaryShowCoverPicker(viewModel),
                        onStatsClick = SecondaryShowStatsSheet(viewModel),
                        onStartTripClick = SecondaryStartTripNow(viewModel),
                        onEndTripClick = SecondaryShowEndTripDialog(viewModel),
                        onPauseClick = SecondaryPauseTrip(viewModel),
                        onResumeClick = SecondaryResumeTrip(viewModel)
                    )
                }
            }
        }
    }

    // End Trip Confirmation Dialog
    if (uiState.showEndTripDialog) {
        // The name falls back to an empty string, so the dialog can still render if the trip is
        // gone while the flag is set.
        EndTripDialog(
            tripName = uiState.trip?.name ?: "",
            onConfirm = viewModel::confirmEndTrip,
            onDismiss = viewModel::onDismissEndTripDialog
        )
    }

    // Delete Trip Confirmation Dialog
    if (uiState.showDeleteTripDialog) {
        // The view model receives onTripDeleted and decides when to call it.
        DeleteTripDialog(
            tripName = uiState.trip?.name ?: "",
            onConfirm = { viewModel.confirmDeleteTrip(onTripDeleted) },
            onDismiss = viewModel::onDismissDeleteTripDialog
        )
    }

    // Reactivate Trip Confirmation Dialog
    if (uiState.showReactivateDialog) {
        ReactivateTripDialog(
            tripName = uiState.trip?.name ?: "",
            onConfirm = viewModel::confirmReactivateTrip,
            onDismiss = viewModel::onDismissReactivateDialog
        )
    }

    // The sheet lives outside the scaffold and shows whenever the flag is set, even during loading
    // or without a trip.
    if (uiState.showStatsSheet) {
        // Dismissing only asks the view model to clear the flag; the sheet goes away when the
        // state says so.
        ModalBottomSheet(onDismissRequest = viewModel::onDismissStatsSheet) {
            Column(
                modifier = Modifier.padding(Spacing.lg),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm)
            ) {
                Text("Statistik", style = MaterialTheme.typography.titleMedium)
                Text("Einträge: ${uiState.entries.size}")
                Text("Fotos: ${uiState.photoCount}")
                Text("Orte: ${uiState.placesCount}")
                // One decimal in the default locale, so 12.345 becomes "12.3" in English and
                // "12,3" in German.
                Text("Strecke: %.1f km".format(uiState.totalDistance))
                // The day count is the number of day groups, so days without entries are counted
                // only if a group exists for them.
                Text("Tage: ${uiState.dayGroups.size}")
            }
        }
    }
}

/**
 * Wraps the shared dialog with fixed German texts for ending a trip.
 */
@Composable
private fun EndTripDialog(tripName: String, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    TripConfirmDialog("Reise beenden?", "„$tripName“ wird jetzt beendet.", "Beenden", onConfirm, onDismiss)

/**
 * Same wrapper, warning that the entries are deleted too.
 */
@Composable
private fun DeleteTripDialog(tripName: String, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    TripConfirmDialog("Reise löschen?", "„$tripName“ und alle Einträge werden gelöscht.", "Löschen", onConfirm, onDismiss)

/**
 * Same wrapper for returning an ended trip to active.
 */
@Composable
private fun ReactivateTripDialog(tripName: String, onConfirm: () -> Unit, onDismiss: () -> Unit) =
    TripConfirmDialog("Reise reaktivieren?", "„$tripName“ wird wieder aktiv.", "Reaktivieren", onConfirm, onDismiss)

/**
 * Tapping outside and the cancel button both call onDismiss. Confirm does not close the dialog
 * itself; it disappears only when the caller stops composing it.
 */
@Composable
private fun TripConfirmDialog(
    title: String,
    text: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Text(text) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
    )
}

/**
 * Builds the list body in a fixed order (hero card, segment switch, phase banner, then the
 * segment's content), using stable item keys so items keep their scroll and state across updates.
 */
@Composable
private fun TripDetailContent(
    uiState: TripDetailUiState,
    listState: LazyListState,
    onSegmentSelected: (TripDetailSegment) -> Unit,
    onEntryClick: (String) -> Unit,
    onAddEntryClick: () -> Unit,
    onExpensesClick: () -> Unit,
    onGeocachesClick: () -> Unit,
    onCoverPickerClick: () -> Unit,
    onStatsClick: () -> Unit,
    onStartTripClick: () -> Unit,
    onEndTripClick: () -> Unit,
    onPauseClick: () -> Unit,
    onResumeClick: () -> Unit
) {
    // Emits nothing without a trip.
    val trip = uiState.trip ?: return

    // The 72 dp bottom padding leaves room below the last item.
    LazyColumn(
        state = listState,
        modifier = Modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(
            start = Spacing.lg,
            end = Spacing.lg,
            top = Spacing.sm,
            bottom = 72.dp
        ),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg)
    ) {
        // Hero Section
        item(key = "hero") {
            // The hero card gets the day count from the number of day groups, matching the
            // statistics sheet.
            TripInfoCard(
                trip = trip,
                daysCount = uiState.dayGroups.size,
                photoCount = uiState.photoCount,
                placesCount = uiState.placesCount,
                onGeocachesClick = onGeocachesClick,
                onExpensesClick = onExpensesClick,
                onCoverPickerClick = onCoverPickerClick,
                onStatsClick = onStatsClick
            )
        }

        // Segment Control
        item(key = "segments") {
            // Segments are identified by enum names and mapped back with valueOf, which throws for
            // an unknown name; every id here comes from the enum entries, so the round trip
            // matches.
            SegmentedControl(
                items = TripDetailSegment.entries.map { SegmentItem(it.name, it.title) },
                selectedId = uiState.selectedSegment.name,
                onSelectionChange = { onSegmentSelected(TripDetailSegment.valueOf(it)) }
            )
        }

        // Status Banner
        item(key = "banner") {
            TripPhaseBanner(
                trip = trip,
                onStartTripClick = onStartTripClick,
                onEndTripClick = onEndTripClick,
                onPauseClick = onPauseClick,
                onResumeClick = onResumeClick
            )
        }

        // Content based on selected segment
        when (uiState.selectedSegment) {
            // Days shows either the empty state or one section per day group.
            TripDetailSegment.DAYS -> {
                if (uiState.dayGroups.isEmpty()) {
                    // The empty state takes the trip's planning phase so it can change its wording
                    // and hide the add button.
                    item(key = "empty") {
                        EmptyDaysState(
                            isPlanning = trip.isPlanning(),
                            onAddEntryClick = onAddEntryClick
                        )
                    }
                } else {
                    // Keys are the dates as strings, so every group needs a distinct date; a
                    // LazyColumn throws on duplicate keys.
                    items(
                        items = uiState.dayGroups,
                        key = { it.date.toString() }
                    ) { dayGroup ->
                        UnifiedDaySection(
                            dayWithEntries = dayGroup,
                            canAddEntry = uiState.canEdit,
                            onEntryClick = onEntryClick,
                            onAddEntryClick = onAddEntryClick
                        )
                    }
                }
            }
            // The map segment shows one placeholder item only.
            TripDetailSegment.MAP -> {
                item(key = "map") {
                    TripMapPlaceholder()
                }
            }
        }
    }
}

/**
 * Shows an icon, a heading and a hint, with wording that depends on whether the trip is being
 * planned.
 */
@Composable
internal fun EmptyDaysState(
    isPlanning: Boolean,
    onAddEntryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Vertical padding keeps the message away from the banner above it when it sits inside the
    // list.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = Spacing.xxl),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Spacing.md)
        ) {
            // The icon is decorative, so it has no content description; the reduced alpha keeps it
            // behind the text.
            Icon(
                Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.padding(Spacing.md),
                tint = fernwehCream.copy(alpha = 0.4f)
            )

            // Planning trips ask the user to plan; other trips say there are no entries yet.
            Text(
                text = if (isPlanning) "Plane deine Reise" else "Noch keine Einträge",
                style = MaterialTheme.typography.titleMedium,
                color = fernwehCream.copy(alpha = 0.7f)
            )

            // The hint for non-planning trips refers to the plus button, matching the add button
            // and the floating button.
            Text(
                text = if (isPlanning) "Füge Ideen und Aktivitäten hinzu"
                       else "Tippe auf + um deinen ersten Eintrag zu erstellen",
                style = MaterialTheme.typography.bodyMedium,
                color = fernwehCream.copy(alpha = 0.5f)
            )

            // Planning trips get no add button here; only other trips offer one that calls
            // onAddEntryClick.
            if (!isPlanning) {
                GlassButton(
                    text = "Eintrag hinzufügen",
                    onClick = onAddEntryClick,
                    style = GlassButtonStyle.Accent
                )
            }
        }
    }
}
