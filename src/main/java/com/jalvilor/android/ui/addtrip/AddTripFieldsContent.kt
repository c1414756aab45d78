/*
 * Renders the trip form's date fields: a start-date selector, a switch that turns an end date on
 * or off, and an end-date selector shown only while that switch is on. All values are read from
 * the shared uiState. Tapping a selector only sets its picker-visibility flag to true, so the
 * caller must watch those flags and show the pickers. The switch writes straight to the view model
 * through updateHasEndDate.
 */
package com.jalvilor.android.ui.addtrip

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.jalvilor.android.ui.theme.FernwehAccent
import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.Spacing

import java.time.format.DateTimeFormatter

@Composable
internal fun AddTripFieldsContent(
    uiState: State<AddTripUiState>,
    showStartDatePicker: MutableState<Boolean>,
    showEndDatePicker: MutableState<Boolean>,
    viewModel: AddTripViewModel,
    dateFormatter: DateTimeFormatter
) {

    Column(
        verticalArrangement = Arrangement.spacedBy(Spacing.md),
        horizontalAlignment = Alignment.Start
    ) {
        // Start date
        Text(
            text = "Startdatum",
            color = FernwehCream.copy(alpha = 0.7f),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The picked start date comes back through the view model and appears here when the ui
        // state recomposes.
        DateSelector(
            date = uiState.value.startDate,
            dateFormatter = dateFormatter,
            onClick = { showStartDatePicker.value = true }
        )

        Spacer(modifier = Modifier.height(Spacing.sm))

        // End date toggle
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Enddatum festlegen", color = FernwehCream, fontSize = 16.sp)
            // The checked value is taken from the ui state, so the switch only moves once
            // updateHasEndDate changes that state.
            Switch(
                checked = uiState.value.hasEndDate,
                onCheckedChange = { viewModel.updateHasEndDate(it) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = FernwehAccent,
                    checkedTrackColor = FernwehAccent.copy(alpha = 0.5f)
                )
            )
        }

        // Turning the switch off hides the end-date selector, but nothing here clears endDate.
        if (uiState.value.hasEndDate) {
            Text(
                text = "Enddatum",
                color = FernwehCream.copy(alpha = 0.7f),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            // With no end date set, this shows the start date plus seven days, so a start on day 1
            // shows day 8. The fallback is only passed to the selector and is not stored.
            DateSelector(
                date = uiState.value.endDate ?: uiState.value.startDate.plusDays(7),
                dateFormatter = dateFormatter,
                onClick = { showEndDatePicker.value = true }
            )
        }
    }
}
