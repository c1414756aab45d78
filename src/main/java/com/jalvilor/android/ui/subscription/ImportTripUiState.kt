/*
 * Immutable state for importing a trip by token; data-class copy yields updated snapshots.
 */
package com.jalvilor.android.ui.subscription

/**
 * Defaults describe an idle start: empty token, nothing loading, validated or imported, and no
 * error.
 */
data class ImportTripUiState(
    val tripToken: String = "",
    val viewerToken: String? = null,
    val tripName: String? = null,
    val ownerName: String = "",
    val entryCount: Int = 0,
    val isLoading: Boolean = false,
    val isValidated: Boolean = false,
    val isImported: Boolean = false,
    val importedTripId: String? = null,
    val alreadySubscribed: Boolean = false,
    val isOwnTrip: Boolean = false,
    val existingTripId: String? = null,
    val canUpdateViewerToken: Boolean = false,
    val viewerTokenUpdated: Boolean = false,
    val error: String? = null,
)
