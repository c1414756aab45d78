/*
 * Detail screen state, loading with no entry until first emission.
 */
package com.jalvilor.android.ui.entry

import com.jalvilor.android.domain.model.JournalEntry

data class EntryDetailUiState(
    val entry: JournalEntry? = null,
    val isLoading: Boolean = true,
    val error: String? = null,
)
