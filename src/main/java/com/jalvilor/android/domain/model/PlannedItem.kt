/*
 * Holds one planned item of a trip day, built from a stored PlannedItemEntity by fromEntity, which
 * turns epoch-millisecond times into Instants and copies the other fields as they are. Two helpers
 * derive display text: a start time or start-end range as HH:mm in the device's zone, and a
 * subtitle that prefers a from → to route for transport items.
 */
package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.PlannedItemEntity
import com.jalvilor.android.data.local.entity.PlannedItemType
import com.jalvilor.android.data.local.entity.TransportType
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Domain model for planned items
 */
data class PlannedItem(
    val id: String,
    val dayId: String,
    val tripId: String,
    val type: PlannedItemType,
    val title: String,
    val subtitle: String?,
    val time: Instant?,
    val endTime: Instant?,
    val notes: String?,
    val isConfirmed: Boolean,
    val confirmationCode: String?,
    val latitude: Double?,
    val longitude: Double?,
    val address: String?,
    val transportType: TransportType?,
    val fromLocation: String?,
    val toLocation: String?,
    val serverItemId: String?
) {
    /**
     * Get formatted time string in HH:mm format, as a range when an end time is set
     */
    fun getFormattedTime(): String? {
        // Without a start time no text is produced, even when endTime is set.
        if (time == null) return null
        val formatter = DateTimeFormatter.ofPattern("HH:mm")
        // Both times use the system default zone, so the same Instant can show different clock
        // times on devices in different zones.
        val localTime = LocalDateTime.ofInstant(time, ZoneId.systemDefault())

        // For example, a local start of 09:00 and end of 10:30 gives "09:00 - 10:30", while no end
        // gives just "09:00".
        return if (endTime != null) {
            val localEndTime = LocalDateTime.ofInstant(endTime, ZoneId.systemDefault())
            "${formatter.format(localTime)} - ${formatter.format(localEndTime)}"
        } else {
            formatter.format(localTime)
        }
    }

    /**
     * Get subtitle for display, handling transport items
     */
    fun getDisplaySubtitle(): String? {
        return when {
            // The route needs both endpoints; a transport item missing either falls back to
            // subtitle, then address, and is null if both are null.
            type == PlannedItemType.TRANSPORT && fromLocation != null && toLocation != null -> {
                "$fromLocation → $toLocation"
            }
            else -> subtitle ?: address
        }
    }

    companion object {
        /**
         * Convert from entity to domain model
         */
        fun fromEntity(entity: PlannedItemEntity): PlannedItem {
            // Null epoch-millisecond times stay null, and the entity's transport field fills
            // transportType.
            return PlannedItem(
                id = entity.id,
                dayId = entity.dayId,
                tripId = entity.tripId,
                type = entity.type,
                title = entity.title,
                subtitle = entity.subtitle,
                time = entity.time?.let { Instant.ofEpochMilli(it) },
                endTime = entity.endTime?.let { Instant.ofEpochMilli(it) },
                notes = entity.notes,
                isConfirmed = entity.isConfirmed,
                confirmationCode = entity.confirmationCode,
                latitude = entity.latitude,
                longitude = entity.longitude,
                address = entity.address,
                transportType = entity.transport,
                fromLocation = entity.fromLocation,
                toLocation = entity.toLocation,
                serverItemId = entity.serverItemId
            )
        }
    }
}
