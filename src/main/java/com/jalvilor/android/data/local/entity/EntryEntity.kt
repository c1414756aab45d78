package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Entry entity for offline storage.
 */
@Entity(tableName = "entries")
data class EntryEntity(
    // Local ID
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

    // Core fields
    val stageId: String,
    val timestamp: Long,
    val category: String = EntryCategory.MOMENT.toApiString(),
    val text: String = "",

    // Location
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationName: String? = null,

    // Photos - local asset IDs (JSON array)
    val photoAssetIdsJson: String = "[]",

    // Photo captions (JSON object)
    val photoCaptionsJson: String = "{}",

    // Photo order (JSON array)
    val photoOrderJson: String = "[]",

    // Photo fingerprints (JSON)
    val photoFingerprintsJson: String? = null,

    // Weather data (JSON)
    val weatherDataJson: String? = null,

    val altitude: Double? = null,

    // Sync fields
    val syncStatus: String = SyncStatus.LOCAL_ONLY.toApiString(),
    val uploadedImageUrlsJson: String = "[]",
    val photoUrlMappingJson: String = "{}",  // Local ID -> Server URL mapping (JSON)

    // Server ID (if synced)
    @ColumnInfo(name = "serverId")
    val serverEntryId: String? = null,

    val retryCount: Int = 0,
    val lastRetryAt: Long? = null,

    // Metadata
    val createdAt: Long = System.currentTimeMillis(),
    val modifiedAt: Long = System.currentTimeMillis()
) {
    /**
     * Get entry category enum
     */
    val entryCategory: EntryCategory
        get() = EntryCategory.fromString(category)

    /**
     * Get sync status enum
     */
    val status: SyncStatus
        get() = SyncStatus.fromString(syncStatus)
}
