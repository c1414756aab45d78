package com.jalvilor.android.ui.tripdetail

import com.jalvilor.android.data.local.entity.TripPhase
import com.jalvilor.android.domain.model.JournalEntry
import com.jalvilor.android.domain.model.Trip

/**
 * UI State for Trip Detail screen.
 */
data class TripDetailUiState(
    val trip: Trip? = null,
    val entries: List<JournalEntry> = emptyList(),
    val dayGroups: List<DayWithEntries> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val selectedSegment: TripDetailSegment = TripDetailSegment.DAYS,
    val showEndTripDialog: Boolean = false,
    val showDeleteTripDialog: Boolean = false,
    val showReactivateDialog: Boolean = false,
    val showStatsSheet: Boolean = false,
    val showCoverPicker: Boolean = false,
    val isSyncing: Boolean = false,
    val canSync: Boolean = true,
    /** Outcome of the last sync from the menu; null while none has finished. */
    val syncSucceeded: Boolean? = null,
    // Stats
    val photoCount: Int = 0,
    val placesCount: Int = 0,
    val totalDistance: Float = 0f,
) {
    /** Whether the FAB should be visible: hidden while the trip is still being planned. */
    val showFab: Boolean get() = trip?.phase != TripPhase.PLANNING

    /** Completed trips are read-only; every other phase (or no trip yet) is editable. */
    val canEdit: Boolean get() = trip?.phase != TripPhase.COMPLETED
}
