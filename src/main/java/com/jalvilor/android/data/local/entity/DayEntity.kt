package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Ein Tag innerhalb einer Reise: Titel, Zusammenfassung, Datum.
 */
@Entity(tableName = "days")
data class DayEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val tripId: String,
    @ColumnInfo(name = "dateMs")
    val date: Long,
    val title: String? = null,
    val summary: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val plannedItemsJson: String? = null
)
