/*
 * Immutable add-entry form snapshot: draft text, photo ids, save progress, error.
 */
package com.jalvilor.android.ui.entry

data class AddEntryUiState(
    val text: String = "",
    val photoAssetIds: List<String> = emptyList(),
    val isSaving: Boolean = false,
    val isSaved: Boolean = false,
    val error: String? = null,
)
