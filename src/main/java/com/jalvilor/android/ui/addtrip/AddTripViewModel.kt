/*
 * Holds the new-trip form in one StateFlow that the update calls change field by field; save sends
 * a snapshot of it to TripRepository.createTrip on viewModelScope. While the call runs, isSaving
 * is set. It then ends with either saveSuccess holding the new trip's id or an error message.
 * clearSaveSuccess resets the success marker once the screen has acted on it.
 */
package com.jalvilor.android.ui.addtrip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.repository.TripRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AddTripViewModel @Inject constructor(
    private val tripRepository: TripRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AddTripUiState())
    val uiState: StateFlow<AddTripUiState> = _uiState.asStateFlow()

    fun updateName(name: String) {
        _uiState.update { it.copy(name = name, error = null) }
    }

    fun updateStartDate(date: LocalDate) {
        _uiState.update { it.copy(startDate = date) }
    }

    fun updateEndDate(date: LocalDate) {
        _uiState.update { it.copy(endDate = date) }
    }

    fun updateHasEndDate(hasEndDate: Boolean) {
        _uiState.update { it.copy(hasEndDate = hasEndDate) }
    }

    /**
     * Stores the trip through TripRepository.createTrip; the start is taken at local midnight, the end
     * at the end of its day, so the trip stays active through its last day; an end date defaults to a
     * week after the start as the form shows it.
     */
    fun save() {
        val state = _uiState.value
        // An invalid form, or a save already running, returns at once, so a double tap cannot
        // create two trips.
        if (!state.isValid || state.isSaving) return
        _uiState.update { it.copy(isSaving = true, error = null) }
        viewModelScope.launch {
            try {
                // With the switch off, any stored endDate is ignored. With it on but no date
                // picked, the end becomes the start plus 7 days.
                val endDate = if (state.hasEndDate) state.endDate ?: state.startDate.plusDays(7) else null
                // The end is sent as midnight after the end date minus 1 ms, which is 23:59:59.999
                // local time on that date.
                val trip = tripRepository.createTrip(
                    name = state.name.trim(),
                    startDate = state.startDate.toEpochMillis(),
                    endDate = endDate?.let { it.plusDays(1).toEpochMillis() - 1 }
                )
                // The state captured before launch is what gets stored, so edits made during the
                // save do not reach the trip.
                _uiState.update { it.copy(isSaving = false, saveSuccess = trip.id) }
            } catch (e: Exception) {
                _uiState.update { it.copy(isSaving = false, error = e.message ?: "Speichern fehlgeschlagen") }
            }
        }
    }

    fun clearSaveSuccess() {
        _uiState.update { it.copy(saveSuccess = null) }
    }

    private fun LocalDate.toEpochMillis(): Long =
        atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
