package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Represents a stop/stay point detected during tracking.
 *
 * Stay points are locations where the user spent time.
 */
@Entity(tableName = "stay_points")
data class StayPointEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

    val tripId: String,

    /** Latitude */
    val latitude: Double,

    /** Longitude */
    val longitude: Double,

    /** When the user arrived at this location */
    @ColumnInfo(name = "startTime")
    val arrivalTime: Long, // epoch millis

    /** When the user departed (null while ongoing) */
    val departureTime: Long? = null,

    /** Optional location name */
    val locationName: String? = null,

    /** Record creation timestamp */
    val createdAt: Long = System.currentTimeMillis()
) {
    /** Duration of the stay in milliseconds */
    val durationMs: Long?
        get() = departureTime?.let { it - arrivalTime }

    /** Minimum stay duration to be considered significant (15 minutes = 900000ms) */
    fun isSignificantStay(): Boolean {
        // An ongoing stay (no departure yet) is measured up to now, so the result changes over
        // time; the threshold is inclusive, exactly 900000 ms counts.
        val duration = durationMs ?: (System.currentTimeMillis() - arrivalTime)
        return duration >= 15 * 60 * 1000 // 15 minutes in millis
    }

    /** Format duration as human-readable string */
    fun getFormattedDuration(): String {
        val totalMs = durationMs ?: (System.currentTimeMillis() - arrivalTime)
        // Integer division truncates: 5400000 ms gives 90 minutes, shown as "1h 30m"; 59999 ms
        // gives "0m".
        val totalMinutes = totalMs / 60000
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        return when {
            // Under an hour the hours part is dropped; a negative duration yields a negative
            // minute count.
            hours > 0 -> "${hours}h ${minutes}m"
            else -> "${minutes}m"
        }
    }
}
