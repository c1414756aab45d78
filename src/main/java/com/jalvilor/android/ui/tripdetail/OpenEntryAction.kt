/*
 * Binds one entry to an id-taking callback, giving a no-argument click action that passes
 * entry.id.
 */
package com.jalvilor.android.ui.tripdetail

import com.jalvilor.android.domain.model.JournalEntry

internal class OpenEntryAction(
    private val onEntryClick: (String) -> Unit,
    private val entry: JournalEntry,
) : () -> Unit {
    override fun invoke() {
        onEntryClick(entry.id)
    }
}
