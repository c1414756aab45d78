/*
 * Room entity for one daily reflection tied to a day, holding three 1–5 ratings plus optional
 * free-text answers. It also carries sync bookkeeping: a status, a server id, a retry count and
 * the last retry time. Computed properties map the stored numbers and a null status to display or
 * API values, and none of them is persisted.
 */
package com.jalvilor.android.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Rows are removed by CASCADE when their DayEntity is deleted; dayId and date are indexed for
 * lookups.
 */
@Entity(
    tableName = "daily_reflections",
    foreignKeys = [
        ForeignKey(
            entity = DayEntity::class,
            parentColumns = ["id"],
            childColumns = ["dayId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("dayId"), Index("date")]
)
/**
 * Each new instance gets a random UUID string as id and the current time as createdAt unless the
 * caller passes them.
 */
data class DailyReflectionEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val dayId: String,
    val date: Long,
    val mood: Int = 3, // 1-5 scale
    val physicalEnergy: Int = 3, // 1-5 scale
    val mentalEnergy: Int = 3, // 1-5 scale
    val gratitude: String? = null,
    val highlight: String? = null,
    val surprise: String? = null,
    val learning: String? = null,
    val freeText: String? = null,
    val promptUsed: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val modifiedAt: Long? = null,
    val syncStatus: String? = null,
    val serverReflectionId: String? = null,
    val retryCount: Int = 0,
    val lastRetryAt: Long? = null
) {
    /**
     * A row with null syncStatus is reported as synced via SyncStatus.SYNCED.toApiString().
     */
    val safeSyncStatus: String
        get() = syncStatus ?: SyncStatus.SYNCED.toApiString()

    /**
     * Any mood outside 1..5 falls back to the same neutral face as 3.
     */
    val moodEmoji: String
        get() = when (mood) {
            1 -> "\uD83D\uDE22" // Sad
            2 -> "\uD83D\uDE15" // Confused
            3 -> "\uD83D\uDE10" // Neutral
            4 -> "\uD83D\uDE42" // Slightly smiling
            5 -> "\uD83D\uDE0A" // Happy
            else -> "\uD83D\uDE10"
        }

    /**
     * Derived from physicalEnergy only; mentalEnergy is not used. Values outside 1..5 give "Okay",
     * the same as 3.
     */
    val energyLevel: String
        get() = when (physicalEnergy) {
            1 -> "Erschöpft"
            2 -> "Müde"
            3 -> "Okay"
            4 -> "Fit"
            5 -> "Voller Energie"
            else -> "Okay"
        }
}
