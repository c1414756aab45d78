package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.security.SecureRandom
import java.util.UUID
import kotlin.random.asKotlinRandom

/**
 * Defaults for id, shareToken and timestamps are computed per construction, so copy() keeps
 * existing values while a new instance gets fresh ones.
 */
@Entity(tableName = "trips")
data class TripEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

    val name: String,

    val tripType: String = TripType.OTHER.toApiString(),

    val startDate: Long,

    val endDate: Long? = null,

    val shareToken: String = generateToken(),

    val coverPhotoAssetId: String? = null,

    val createdAt: Long = System.currentTimeMillis(),

    val modifiedAt: Long = System.currentTimeMillis(),

    val isSyncedToServer: Boolean = false,

    val coverImageSynced: Boolean = false,

    /** The coverPhotoAssetId that was last successfully synced to the server */
    val lastSyncedCoverAssetId: String? = null,

    /** URL of the cover image stored on the server */
    val coverImageUrl: String? = null,

    /** URL of a generated background image */
    val generatedBackgroundUrl: String? = null,

    /** Share token of the viewer created on this device */
    @ColumnInfo(name = "viewerToken")
    val myViewerToken: String? = null,

    /** True while the user has paused the trip */
    val isPaused: Boolean = false,

    /** Country code of the trip's destination. nullable. */
    val destinationCountryCode: String? = null,

    /** Currency into which the trip's spending is converted - default EUR. */
    val baseCurrencyCode: String = "EUR",

    /** Id of the participant belonging to this device. */
    val myParticipantId: String? = null,

    /** JSON: mapping of device participant id → server participant id. */
    val deviceParticipantMappingsJson: String? = null,

    /** JSON list of activity ideas for the trip. */
    val activityIdeasJson: String? = null,

    /** JSON list of packing-list items, saved for the trip. */
    val packingListJson: String? = null,

    /** Sync state of the trip ([SyncStatus]). */
    val syncStatus: String = SyncStatus.PENDING.toApiString()
) {
    companion object {
        /**
         * Runs as a default argument, so every TripEntity built without an explicit shareToken
         * gets a new token.
         */
        fun generateToken(): String {
            val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
            // Share tokens grant access, so they come from a secure source
            val random = SecureRandom().asKotlinRandom()
            // Each of the 8 characters is drawn from 36 symbols, giving 36^8 (about 2.8 × 10^12)
            // possible tokens; uniqueness across trips is not checked here.
            return (1..8).map { chars.random(random) }.joinToString("")
        }
    }

    /**
     * Derived from the stored tripType string on every read, so only the string form is persisted
     * and unknown values fall back to whatever TripType.fromString returns.
     */
    val type: TripType
        get() = TripType.fromString(tripType)
}
