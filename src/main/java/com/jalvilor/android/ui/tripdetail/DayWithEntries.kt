/*
 * Bundles one trip day's date, day number and today flag with that day's journal entries and
 * planned items.
 */
package com.jalvilor.android.ui.tripdetail

import com.jalvilor.android.domain.model.JournalEntry
import com.jalvilor.android.domain.model.PlannedItem
import java.time.LocalDate

/**
 * Callers may omit plannedItems, which then defaults to an empty list.
 */
data class DayWithEntries(
    val date: LocalDate,
    val dayNumber: Int,
    val isToday: Boolean,
    val entries: List<JournalEntry>,
    val plannedItems: List<PlannedItem> = emptyList(),
)
