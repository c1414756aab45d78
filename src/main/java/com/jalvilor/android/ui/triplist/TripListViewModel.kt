/*
 * Keeps the trip list screen's state in one StateFlow. Construction starts mirroring the
 * repository's trip stream, while import and create run as coroutines that write progress, the
 * imported trip id or an error into that same state. The clear methods reset those fields after
 * the screen has handled them.
 */
package com.jalvilor.android.ui.triplist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.repository.ImportRepository
import com.jalvilor.android.data.repository.TripRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TripListViewModel @Inject constructor(
    private val tripRepository: TripRepository,
    private val importRepository: ImportRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(TripListUiState())
    val uiState = _uiState.asStateFlow()

    init { loadTrips() }

    private fun loadTrips() {
        viewModelScope.launch {
            // collect keeps running while the flow stays open, so each emission replaces the list;
            // isLoading turns false only when the first list arrives.
            tripRepository.getAllTrips().collect { trips ->
                _uiState.update { it.copy(trips = trips, isLoading = false) }
            }
        }
    }

    fun importFromToken(tripToken: String, viewerToken: String? = null) {
        viewModelScope.launch {
            // Clears an earlier error before the new attempt starts.
            _uiState.update { it.copy(isImporting = true, error = null) }
            importRepository.importFromFeed(tripToken, viewerToken)
                .onSuccess { tripId -> _uiState.update { it.copy(isImporting = false, importSuccessTripId = tripId) } }
                .onFailure { e -> _uiState.update { it.copy(isImporting = false, error = e.message ?: "Import failed") } }
        }
    }

    fun clearImportSuccess() { _uiState.update { it.copy(importSuccessTripId = null) } }
    fun clearError() { _uiState.update { it.copy(error = null) } }

    fun createTrip(name: String, startDate: Long, endDate: Long?) {
        viewModelScope.launch {
            try {
                tripRepository.createTrip(name, startDate, endDate)
            } catch (e: Exception) {
                // An exception without a message still sets an error; no progress flag changes.
                _uiState.update { it.copy(error = e.message ?: "Erstellen fehlgeschlagen") }
            }
        }
    }
}
