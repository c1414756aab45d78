/*
 * Holds one immutable snapshot of the trip geocache screen: loading, import, error, dialog,
 * view-mode, selection and filter state.
 */
package com.jalvilor.android.ui.geocache

import com.jalvilor.android.data.local.entity.GeocacheType
import com.jalvilor.android.data.repository.GeocacheImportResult
import com.jalvilor.android.domain.model.Geocache

/**
 * selectedTypeFilter null means every type is shown; fields change through copy().
 */
data class TripGeocachesUiState(
    val isLoading: Boolean = false,
    val isImporting: Boolean = false,
    val error: String? = null,
    val importResult: GeocacheImportResult? = null,
    val selectedGeocache: Geocache? = null,
    val viewMode: ViewMode = ViewMode.MAP,
    val urlInput: String = "",
    val showAddFromUrlDialog: Boolean = false,
    val showDeleteConfirmation: Boolean = false,
    // Selection mode
    val isSelectionMode: Boolean = false,
    val selectedGeocacheIds: Set<String> = emptySet(),
    val showDeleteSelectedConfirmation: Boolean = false,
    // Type filter (null = show all)
    val selectedTypeFilter: GeocacheType? = null
)
