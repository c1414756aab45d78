package com.jalvilor.android.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * A recorded track point of a trip.
 */
@Entity(tableName = "track_points")
data class TrackPointEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

    val tripId: String,

    /** Latitude */
    val latitude: Double,

    /** Longitude */
    val longitude: Double,

    /** Timestamp when this point was recorded (epoch millis) */
    val timestamp: Long,

    /** Horizontal accuracy */
    val horizontalAccuracy: Double,

    /** Altitude */
    val altitude: Double? = null,

    /** Speed */
    val speed: Double? = null,

    /** Source of the location data (raw value) */
    val sourceType: String = TrackPointSource.SIGNIFICANT.toApiString(),

    /** Record creation timestamp */
    val createdAt: Long = System.currentTimeMillis()
) {
    /** Computed source enum */
    val source: TrackPointSource
        get() = TrackPointSource.fromString(sourceType)
}
