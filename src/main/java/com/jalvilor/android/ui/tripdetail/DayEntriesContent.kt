/*
 * Renders one day's journal section as a column: planned items first, then either a centered
 * placeholder or one card per entry, and finally an add button. The add button appears only when
 * canAddEntry is true. Each card's click is wrapped in OpenEntryAction, so onEntryClick receives
 * that entry's id rather than the entry itself.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.fernwehCream

internal class DayEntriesContent(
    private val dayWithEntries: DayWithEntries,
    private val canAddEntry: Boolean,
    private val onAddEntryClick: () -> Unit,
    private val onEntryClick: (String) -> Unit,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column(
            modifier = Modifier.padding(start = Spacing.md, end = Spacing.md, bottom = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
            horizontalAlignment = Alignment.Start,
        ) {
            if (dayWithEntries.plannedItems.isNotEmpty()) {
                PlannedItemsSection(plannedItems = dayWithEntries.plannedItems)
            }
            // The placeholder needs both lists to be empty. With two planned items and zero
            // entries, the else branch runs instead and its forEach draws nothing, so only the
            // planned section shows.
            if (dayWithEntries.entries.isEmpty() && dayWithEntries.plannedItems.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.xl),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("Noch keine Einträge", style = MaterialTheme.typography.bodyMedium, color = fernwehCream.copy(alpha = 0.5f))
                }
            } else {
                // Cards follow the order of the entries list; the list is not sorted or filtered
                // here.
                dayWithEntries.entries.forEach { entry ->
                    EntryCard(
                        entry = entry,
                        onClick = OpenEntryAction(onEntryClick, entry),
                    )
                }
            }
            // This check sits outside the empty and non-empty branches, so the button can appear
            // below the placeholder or below the cards.
            if (canAddEntry) {
                AddEntryButton(onClick = onAddEntryClick)
            }
        }
    }
}
