package com.jalvilor.android.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.repository.EntryRepository
import com.jalvilor.android.data.repository.TripRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Instant
import javax.inject.Inject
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
    /**
     * Read-only view; all writes go through update so concurrent collectors never lose each
     * other's fields.
     */
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        loadData()
    }

    /**
     * Every call starts a new collector on getAllTrips, so state is written from each running
     * collection.
     */
    private fun loadData() {
        viewModelScope.launch {
            // Load all trips and categorize them
            tripRepository.getAllTrips().collect { trips ->
                val now = Instant.now()

                // Active: currently running (start <= now, no end or end >= now)
                val (activeTrips, rest) = trips.partition { trip ->
                    trip.startDate <= now && (trip.endDate == null || trip.endDate!! >= now)
                }

                // Planned: starts in the future
                val (plannedTrips, completedOrPaused) = rest.partition { trip ->
                    trip.startDate > now
                }

                // Completed: ended in the past; paused: the remaining trips
                val (completedTrips, pausedTrips) = completedOrPaused.partition { trip ->
                    trip.endDate != null && trip.endDate!! < now
                }

                // Only the first active trip is shown; if several trips overlap now, the rest are
                // dropped from the state.
                val activeTrip = activeTrips.firstOrNull()

                // isLoading is cleared here on the first trip list, even when the list is empty.
                _uiState.update {
                    it.copy(
                        activeTrip = activeTrip,
                        pausedTrips = pausedTrips.sortedByDescending { trip -> trip.modifiedAt },
                        plannedTrips = plannedTrips.sortedBy { trip -> trip.startDate },
                        completedTrips = completedTrips.sortedByDescending { trip -> trip.endDate },
                        isLoading = false
                    )
                }

                // Load entry count for active trip
                activeTrip?.let { trip ->
                    loadActiveTripEntryCount(trip.id)
                }
            }
        }
    }

    private fun loadActiveTripEntryCount(tripId: String) {
        // Each trip emission launches another collector here; earlier collectors keep running and
        // also write the count.
        viewModelScope.launch {
            // Each emission replaces the count with the current list size, so an empty trip gives
            // zero.
            entryRepository.getEntriesForTrip(tripId).collect { entries ->
                _uiState.update { it.copy(activeTripEntryCount = entries.size) }
            }
        }
    }

    /**
     * Sets isLoading before collecting again so the view shows loading until the next trip list
     * arrives.
     */
    fun refresh() {
        _uiState.update { it.copy(isLoading = true) }
        loadData()
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
