package com.jalvilor.android.ui.triplist

import com.jalvilor.android.domain.model.Trip

/**
 * Screen state for the trip list; isLoading holds until the first list arrives.
 */
data class TripListUiState(
    val trips: List<Trip> = emptyList(),
    val isLoading: Boolean = true,
    val isImporting: Boolean = false,
    val importSuccessTripId: String? = null,
    val error: String? = null
)
