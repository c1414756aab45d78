/*
 * Room entity holding one planned item of a trip day as a single row, with nullable column groups
 * for location, transport, accommodation and geocache details that stay null when the item kind
 * doesn't use them. Enum-like values are stored as strings and turned back into types by computed
 * getters. Sync columns track upload status, the server's id, retries and a deletion flag.
 */
package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Three properties map to differently named columns (time to startTime, markedForDeletion to
 * isDeleted, serverItemId to serverId), so renaming them in Kotlin leaves the table unchanged.
 * Each new instance gets a random UUID id unless one is passed in.
 */
@Entity(tableName = "planned_items")
data class PlannedItemEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val dayId: String,
    val tripId: String,
    val itemType: String = PlannedItemType.ACTIVITY.toApiString(),
    val title: String,
    val subtitle: String? = null,
    @ColumnInfo(name = "startTime")
    val time: Long? = null,
    val endTime: Long? = null,
    val notes: String? = null,
    val isConfirmed: Boolean = false,
    val confirmationCode: String? = null,
    // Location
    val latitude: Double? = null,
    val longitude: Double? = null,
    val address: String? = null,
    // Transport
    val transportType: String? = null,
    val fromLocation: String? = null,
    val toLocation: String? = null,
    val fromLatitude: Double? = null,
    val fromLongitude: Double? = null,
    val toLatitude: Double? = null,
    val toLongitude: Double? = null,
    val fromTimezone: String? = null,
    val toTimezone: String? = null,
    // Accommodation
    val checkInTime: Long? = null,
    val checkOutTime: Long? = null,
    // Geocache
    val geocacheCode: String? = null,
    val geocacheDifficulty: Double? = null,
    val geocacheTerrain: Double? = null,
    val geocacheTypeRaw: String? = null,
    val geocacheSizeRaw: String? = null,
    // JSON blobs
    val detailsJson: String? = null,
    val waypointsJson: String? = null,
    val linksJson: String? = null,
    // Sync
    @ColumnInfo(name = "isDeleted")
    val markedForDeletion: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val modifiedAt: Long = System.currentTimeMillis(),
    val syncStatus: String = SyncStatus.PENDING.toApiString(),
    @ColumnInfo(name = "serverId")
    val serverItemId: String? = null,
    val retryCount: Int = 0,
    val lastRetryAt: Long? = null
) {
    // These getters have no backing field, so Room stores no columns for them, and each access
    // re-parses the stored string.
    val type: PlannedItemType get() = PlannedItemType.fromString(itemType)
    val transport: TransportType? get() = transportType?.let { TransportType.fromString(it) }
    val status: SyncStatus get() = SyncStatus.fromString(syncStatus)

    // A TRANSPORT item whose transportType is null falls through to the generic type icon.
    val effectiveIcon: String get() = when {
        // The double-bang is needed because transport is a custom getter, which Kotlin won't
        // smart-cast after the null check.
        type == PlannedItemType.TRANSPORT && transport != null -> transport!!.getIcon()
        type == PlannedItemType.GEOCACHE -> "mappin.circle.fill"
        else -> type.icon
    }
}
