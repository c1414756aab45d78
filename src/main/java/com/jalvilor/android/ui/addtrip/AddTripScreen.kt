/*
 * Renders the form for creating a trip. Every edit and the save go to AddTripViewModel, and the
 * screen reads back one uiState that drives everything shown. The only local state is two flags
 * that decide which date picker dialog is open. The cards get setters for these flags, and each
 * dialog seeds its picker from the current uiState date. When uiState reports a saved trip id, a
 * one-shot effect clears it in the view model and passes the id to onTripCreated.
 */
package com.jalvilor.android.ui.addtrip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.component.GlassButton
import com.jalvilor.android.ui.component.GlassButtonStyle
import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.theme.FernwehAccent
import com.jalvilor.android.ui.theme.Spacing
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Screen for creating a new trip.
 * Contains a date range picker.
 * After successful save, navigates to the trip.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddTripScreen(
    onBackClick: () -> Unit,
    onTripCreated: (String) -> Unit,
    viewModel: AddTripViewModel = hiltViewModel()
) {
    // Every new uiState value recomposes the screen, so the name, the dates, the validity, the
    // saving flag and the error are all read from this one snapshot.
    val uiState by viewModel.uiState.collectAsState()

    // Navigate on success
    LaunchedEffect(uiState.saveSuccess) {
        // The effect restarts whenever saveSuccess changes and does nothing while it is null. For
        // an id, it calls clearSaveSuccess first and navigates with that id last.
        uiState.saveSuccess?.let { tripId ->
            viewModel.clearSaveSuccess()
            onTripCreated(tripId)
        }
    }

    // These use plain remember rather than rememberSaveable, so an open dialog does not survive a
    // configuration change. Each dialog is drawn only while its own flag is true.
    var showStartDatePicker by remember { mutableStateOf(false) }
    var showEndDatePicker by remember { mutableStateOf(false) }

    // Built again on every recomposition, using the default locale's medium date style for the
    // date texts.
    val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { AddTripTitle() },
                navigationIcon = { BackIcon(onBackClick) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(Spacing.lg)
                .verticalScroll(rememberScrollState())
                .imePadding(),
            verticalArrangement = Arrangement.spacedBy(Spacing.lg),
            horizontalAlignment = Alignment.Start
        ) {
            GlassCard {
                TripNameCard(viewModel, uiState)
            }

            // Date range
            GlassCard {
                // Gets setters for both dialog flags. Setting one to true makes the matching
                // dialog block at the end of this function render.
                TripDatesCard(
                    dateFormatter = dateFormatter,
                    uiState = uiState,
                    onShowStartDatePicker = { showStartDatePicker = it },
                    viewModel = viewModel,
                    onShowEndDatePicker = { showEndDatePicker = it }
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            // Save button
            Button(
                onClick = SaveTripReference(viewModel),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = uiState.isValid && !uiState.isSaving,
                colors = ButtonDefaults.buttonColors(
                    containerColor = FernwehAccent
                )
            ) {
                // The label reads isSaving. The button itself is disabled while saving or while
                // the form is invalid, so a second save can't start from it during a save.
                AddTripButtonContent(rememberUpdatedState(uiState))
            }

            // The error text appears under the save button only while uiState.error is non-null.
            uiState.error?.let { error ->
                Text(
                    text = error,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 14.sp,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

    // Start Date Picker Dialog
    if (showStartDatePicker) {
        // The picker works in epoch milliseconds of UTC midnights, so the stored LocalDate becomes
        // the instant of its midnight in UTC.
        val startDateMillis = uiState.startDate
            .atStartOfDay(ZoneOffset.UTC)
            .toInstant()
            .toEpochMilli()

        // This remember sits inside the if, so the state is dropped when the dialog closes and
        // rebuilt on the next opening. Each opening therefore starts from the current start date,
        // not from an earlier selection.
        val datePickerState = rememberDatePickerState(initialSelectedDateMillis = startDateMillis)
        DatePickerDialog(
            onDismissRequest = { showStartDatePicker = false },
            confirmButton = {
                TextButton(onClick = StartDatePickerConfirm(datePickerState, viewModel, pickerFlag { showStartDatePicker = it })) { ConfirmLabel() }
            },
            dismissButton = {
                TextButton(onClick = { showStartDatePicker = false }) { DismissLabel() }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }

    // End Date Picker Dialog
    if (showEndDatePicker) {
        // If no end date is chosen yet, the picker suggests one week after the start. For example,
        // a start on the 10th opens the picker on the 17th.
        val endDateMillis = (uiState.endDate ?: uiState.startDate.plusDays(7))
            .atStartOfDay(ZoneOffset.UTC)
            .toInstant()
            .toEpochMilli()

        // This state is also rebuilt on each opening, so the end picker always reflects the latest
        // end or start date.
        val datePickerState = rememberDatePickerState(initialSelectedDateMillis = endDateMillis)
        DatePickerDialog(
            onDismissRequest = { showEndDatePicker = false },
            confirmButton = {
                TextButton(onClick = { confirmDate(datePickerState, viewModel, onShowEndDatePicker = { showEndDatePicker = it }) }) { ConfirmLabel() }
            },
            dismissButton = {
                TextButton(onClick = { showEndDatePicker = false }) { DismissLabel() }
            }
        ) {
            DatePicker(state = datePickerState)
        }
    }
}

@Composable
internal fun DateSelector(
    date: LocalDate,
    dateFormatter: DateTimeFormatter,
    onClick: () -> Unit
) {
    // Shows the date, formatted with the caller's formatter, as a full-width secondary button.
    // Tapping it only calls onClick.
    GlassButton(
        text = date.format(dateFormatter),
        onClick = onClick,
        style = GlassButtonStyle.Secondary,
        modifier = Modifier.fillMaxWidth(),
        leadingIcon = { DateSelectorIcon() }
    )
}

@Composable
private fun AddTripTitle() {
    Text("Neue Reise", fontWeight = FontWeight.SemiBold)
}

@Composable
private fun BackIcon(onBackClick: () -> Unit) = BackNavigationIcon(onBackClick)

@Composable
private fun TripNameCard(viewModel: AddTripViewModel, uiState: AddTripUiState) {
    // Every keystroke goes to the view model, which also clears an earlier save error.
    OutlinedTextField(
        value = uiState.name,
        onValueChange = viewModel::updateName,
        label = { Text("Name der Reise") },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}

@Composable
private fun TripDatesCard(
    dateFormatter: DateTimeFormatter,
    uiState: AddTripUiState,
    onShowStartDatePicker: (Boolean) -> Unit,
    viewModel: AddTripViewModel,
    onShowEndDatePicker: (Boolean) -> Unit
) {
    AddTripFieldsContent(
        uiState = rememberUpdatedState(uiState),
        showStartDatePicker = pickerFlag(onShowStartDatePicker),
        showEndDatePicker = pickerFlag(onShowEndDatePicker),
        viewModel = viewModel,
        dateFormatter = dateFormatter
    )
}

/**
 * The end picker's confirm: stores a picked date as the end date and always closes the picker.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun confirmDate(
    datePickerState: DatePickerState,
    viewModel: AddTripViewModel,
    onShowEndDatePicker: (Boolean) -> Unit
) {
    datePickerState.selectedDateMillis?.let {
        viewModel.updateEndDate(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate())
    }
    onShowEndDatePicker(false)
}

/**
 * A picker flag that only forwards writes to [set]: the date pieces open and close the pickers
 * through it, while the screen keeps the flags themselves.
 */
private fun pickerFlag(set: (Boolean) -> Unit): MutableState<Boolean> = object : MutableState<Boolean> {
    override var value: Boolean
        get() = false
        set(value) = set(value)
    override fun component1() = value
    override fun component2() = set
}

@Composable
private fun ConfirmLabel() {
    Text("OK", color = FernwehAccent)
}

@Composable
private fun DismissLabel() {
    Text("Abbrechen")
}

@Composable
private fun DateSelectorIcon() {
    Icon(Icons.Default.CalendarToday, contentDescription = null)
}
