/*
 * Builds the start picker's confirm callback, which stores any picked date in the view model and
 * always closes the picker.
 */
package com.jalvilor.android.ui.addtrip

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState

import java.time.Instant
import java.time.ZoneOffset

@OptIn(ExperimentalMaterial3Api::class)
internal fun StartDatePickerConfirm(
    datePickerState: DatePickerState,
    viewModel: AddTripViewModel,
    showStartDatePicker: MutableState<Boolean>
): () -> Unit = {
    datePickerState.selectedDateMillis?.let {
        // The picker's millis are the picked day's midnight in UTC. With no selection the picker
        // still closes.
        val date = Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()
        viewModel.updateStartDate(date)
    }
    showStartDatePicker.value = false
}
