/*
 * Holds the home screen's state, and isLoading starts true so the screen reads as loading until
 * the first load of trips sets it false.
 */
package com.jalvilor.android.ui.home

import com.jalvilor.android.domain.model.JournalEntry
import com.jalvilor.android.domain.model.Trip

data class HomeUiState(
    val activeTrip: Trip? = null,
    val pausedTrips: List<Trip> = emptyList(),
    val plannedTrips: List<Trip> = emptyList(),
    val completedTrips: List<Trip> = emptyList(),
    val recentEntries: List<JournalEntry> = emptyList(),
    val activeTripEntryCount: Int = 0,
    val isLoading: Boolean = true,
    val error: String? = null
)
