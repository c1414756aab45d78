/*
 * Shows the day-tour planner for a trip: the main targets from DayTourPlannerViewModel, editable
 * tour parameters, and the tour produced by generateTour. Every field, switch and chip passes a
 * copy-based change to updateParameters, which also drops the tour shown. Editing therefore clears
 * a tour generated from older values. Nothing renders while the main targets are still loading,
 * and only a hint shows when there are none. The private composables format the tour, its steps
 * and the headings, and keep typed text in the number fields.
 */
package com.jalvilor.android.ui.geocache

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.data.local.entity.GeocacheEquipment
import com.jalvilor.android.domain.model.DayTour
import com.jalvilor.android.domain.model.Geocache
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.theme.Spacing

/**
 * Day-tour planner: parameters, the trip's main targets, and the tour generated around them.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun DayTourPlannerScreen(
    onBack: () -> Unit,
    viewModel: DayTourPlannerViewModel = hiltViewModel(),
) {
    // Parameters and tour come from uiState; the main targets are a separate flow.
    val uiState by viewModel.uiState.collectAsState()
    // Null while the repository has not delivered yet, an empty list when the trip has no main
    // targets.
    val mainTargets = viewModel.mainTargets.collectAsState().value
    val parameters = uiState.parameters

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Tagestour-Planer") },
                navigationIcon = { BackNavigationIcon(onBack) },
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // Still loading: the column stays empty, without parameters or button.
            if (mainTargets == null) return@Column
            if (mainTargets.isEmpty()) {
                Text("Keine Hauptziele. Markiere Geocaches als Hauptziel, um eine Tagestour zu planen.")
                return@Column
            }
            SectionTitle("Hauptziele")
            mainTargets.forEach { Text("${it.name} (${it.referenceCode})") }

            SectionTitle("Parameter")
            NumberField("Verfügbare Zeit (Minuten)", parameters.availableMinutes.toString()) { value ->
                value.toIntOrNull()?.let { v -> viewModel.updateParameters { it.copy(availableMinutes = v) } }
            }
            NumberField("Max. Entfernung (km)", parameters.maxDistanceKm.toString()) { value ->
                value.toDoubleOrNull()?.let { v -> viewModel.updateParameters { it.copy(maxDistanceKm = v) } }
            }
            NumberField("Max. Schwierigkeit", parameters.maxDifficulty.toString()) { value ->
                value.toDoubleOrNull()?.let { v -> viewModel.updateParameters { it.copy(maxDifficulty = v) } }
            }
            NumberField("Max. Gelände", parameters.maxTerrain.toString()) { value ->
                value.toDoubleOrNull()?.let { v -> viewModel.updateParameters { it.copy(maxTerrain = v) } }
            }
            NumberField("Mindest-Priorität", parameters.minPriority.toString()) { value ->
                value.toIntOrNull()?.let { v -> viewModel.updateParameters { it.copy(minPriority = v) } }
            }
            NumberField("Zeit pro Cache (Minuten)", parameters.defaultCacheTimeMinutes.toString()) { value ->
                value.toIntOrNull()?.let { v -> viewModel.updateParameters { it.copy(defaultCacheTimeMinutes = v) } }
            }
            NumberField("Fahrzeit pro km (Minuten)", parameters.travelTimePerKm.toString()) { value ->
                value.toDoubleOrNull()?.let { v -> viewModel.updateParameters { it.copy(travelTimePerKm = v) } }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Premium-Caches", modifier = Modifier.weight(1f))
                // Toggling premium also clears the generated tour, like every other parameter
                // change.
                Switch(
                    checked = parameters.includePremium,
                    onCheckedChange = { v -> viewModel.updateParameters { it.copy(includePremium = v) } },
                )
            }
            Text("Verfügbare Ausrüstung")
            FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                // One chip for every equipment entry, selected when it is in availableEquipment.
                GeocacheEquipment.entries.forEach { equipment ->
                    val available = equipment in parameters.availableEquipment
                    FilterChip(
                        selected = available,
                        onClick = {
                            viewModel.updateParameters {
                                // A selected chip removes its equipment and an unselected one adds
                                // it, deciding from the value read at composition.
                                it.copy(availableEquipment = if (available) it.availableEquipment - equipment else it.availableEquipment + equipment)
                            }
                        },
                        label = { Text(equipment.displayName) },
                    )
                }
            }
            // Generates from the parameters held in the view model, not from any unparsed text
            // still in the fields.
            Button(onClick = viewModel::generateTour, modifier = Modifier.fillMaxWidth()) {
                Text("Tour erstellen")
            }

            // Null until generated and again after any parameter change.
            uiState.tour?.let { TourContent(it) }
        }
    }
}

@Composable
private fun TourContent(tour: DayTour) {
    SectionTitle("Tour")
    // Splits the minutes into hours and the rest, e.g. 135 minutes shows as 2 h 15 min.
    Text("Gesamtzeit: ${tour.totalMinutes / 60} h ${tour.totalMinutes % 60} min")
    tour.steps.forEachIndexed { index, geocache -> StepText(index + 1, geocache) }
    if (tour.additionalCaches.isNotEmpty()) {
        SectionTitle("Zusätzliche Caches")
        // Numbering continues after the steps: with 3 steps, the first additional cache is number
        // 4.
        tour.additionalCaches.forEachIndexed { index, geocache -> StepText(tour.steps.size + index + 1, geocache) }
    }
    if (tour.requiredEquipment.isNotEmpty()) {
        Text("Benötigte Ausrüstung: ${tour.requiredEquipment.joinToString { it.displayName }}")
    }
    // Missing equipment is shown in the theme's error color.
    if (tour.missingEquipment.isNotEmpty()) {
        Text(
            "Fehlende Ausrüstung: ${tour.missingEquipment.joinToString { it.displayName }}",
            color = MaterialTheme.colorScheme.error,
        )
    }
}

@Composable
private fun StepText(number: Int, geocache: Geocache) {
    // One numbered line per cache, with its reference code and dtRating.
    Text("$number. ${geocache.name} (${geocache.referenceCode}, ${geocache.dtRating})")
}

@Composable
private fun SectionTitle(text: String) {
    // Shared heading style for the section titles of the planner and the tour.
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
}

/** Keeps what is typed; the parameter changes only when the text parses. */
@Composable
private fun NumberField(label: String, initial: String, onValue: (String) -> Unit) {
    // Remembered without a key, so initial only seeds the field on first composition; later
    // parameter changes from elsewhere do not rewrite the text.
    var text by remember { mutableStateOf(initial) }
    OutlinedTextField(
        value = text,
        onValueChange = {
            text = it
            onValue(it)
        },
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}
