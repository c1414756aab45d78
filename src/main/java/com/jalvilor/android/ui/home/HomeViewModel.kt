/*
 * Publishes the home screen's state as a StateFlow built from two collectors. The first collects
 * all trips, groups them by phase and writes the sorted lists. The second counts the entries of
 * the first active trip. Each trip emission cancels and restarts the entry-count collector, or
 * resets the count to zero when no trip is active. init starts the trip collector and refresh
 * restarts it, and both jobs run in viewModelScope.
 */
package com.jalvilor.android.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.local.entity.TripPhase
import com.jalvilor.android.data.repository.EntryRepository
import com.jalvilor.android.data.repository.TripRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val tripRepository: TripRepository,
    private val entryRepository: EntryRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * This is kept so that the next loadData call can cancel the collector that is running.
     */
    private var tripsJob: Job? = null

    init {
        loadData()
    }

    /**
     * Every call replaces the collector on getAllTrips of the call before.
     */
    private fun loadData() {
        tripsJob?.cancel()
        tripsJob = viewModelScope.launch {
            // Load all trips and categorize them
            tripRepository.getAllTrips().collect { trips ->
                // Grouped by the phase the trip reports, so a paused trip is not taken as active.
                val byPhase = trips.groupBy { trip -> trip.phase }
                // Only the first ACTIVE trip is shown: for [A ACTIVE, B PAUSED, C ACTIVE],
                // activeTrip is A, pausedTrips is [B] and C is left out.
                val activeTrips = byPhase[TripPhase.ACTIVE].orEmpty()
                val plannedTrips = byPhase[TripPhase.PLANNING].orEmpty()
                val completedTrips = byPhase[TripPhase.COMPLETED].orEmpty()
                val pausedTrips = byPhase[TripPhase.PAUSED].orEmpty()

                val activeTrip = activeTrips.firstOrNull()

                // copy keeps the fields not named here, such as recentEntries, error and
                // activeTripEntryCount, from the state before.
                _uiState.update {
                    it.copy(
                        activeTrip = activeTrip,
                        pausedTrips = pausedTrips.sortedByDescending { trip -> trip.modifiedAt },
                        plannedTrips = plannedTrips.sortedBy { trip -> trip.startDate },
                        completedTrips = completedTrips.sortedByDescending { trip -> trip.endDate },
                        isLoading = false
                    )
                }

                // Load entry count for active trip; with none, the last one's count stops and resets.
                activeTrip?.let { trip ->
                    loadActiveTripEntryCount(trip.id)
                } ?: run {
                    // Cancelling first stops a late emission for the old trip from overwriting the
                    // zero.
                    entryCountJob?.cancel()
                    _uiState.update { it.copy(activeTripEntryCount = 0) }
                }
            }
        }
    }

    private var entryCountJob: Job? = null

    private fun loadActiveTripEntryCount(tripId: String) {
        // Each trip emission replaces the collector of the previous one.
        entryCountJob?.cancel()
        entryCountJob = viewModelScope.launch {
            // The count follows later changes to the trip's entries, since every new list replaces
            // it with its size.
            entryRepository.getEntriesForTrip(tripId).collect { entries ->
                _uiState.update { it.copy(activeTripEntryCount = entries.size) }
            }
        }
    }

    fun refresh() {
        // This stays true until the restarted trip collector emits.
        _uiState.update { it.copy(isLoading = true) }
        loadData()
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
