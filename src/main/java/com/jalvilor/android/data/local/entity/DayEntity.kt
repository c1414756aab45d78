package com.jalvilor.android.data.local.entity

import java.util.UUID

/**
 * Ein Tag innerhalb einer Reise: Titel, Zusammenfassung, Datum.
 */
data class DayEntity(
    val id: String = UUID.randomUUID().toString(),
    val tripId: String,
    val date: Long,
    val title: String? = null,
    val summary: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val plannedItemsJson: String? = null
)
