/*
 * Room row for one trip segment that stores its mode as an API string and decodes it through
 * TravelMode.fromString, so unknown strings read as OTHER.
 */
package com.jalvilor.android.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "travel_segments")
data class TravelSegmentEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val tripId: String,
    val travelMode: String = TravelMode.OTHER.toApiString(),
    val startTime: Long,
    val endTime: Long? = null,
    val startLatitude: Double? = null,
    val startLongitude: Double? = null,
    val endLatitude: Double? = null,
    val endLongitude: Double? = null,
    val distanceMeters: Double? = null,
    val notes: String? = null,
    val createdAt: Long = System.currentTimeMillis()
) {
    val mode: TravelMode
        get() = TravelMode.fromString(travelMode)

    /**
     * Null while endTime is unset; startTime 1000 and endTime 4600 give 3600.
     */
    val durationMs: Long?
        get() = endTime?.let { it - startTime }
}
