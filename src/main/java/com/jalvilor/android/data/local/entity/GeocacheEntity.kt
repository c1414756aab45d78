package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * GeocacheEntity – Room entity for a geocache.
 * Primary key: referenceCode.
 */
@Entity(
    tableName = "geocaches",
    indices = [Index("isFavorite"), Index("isMainTarget"), Index("tripId")]
)
/**
 * The System.currentTimeMillis() defaults are evaluated per construction, so each new instance
 * gets its own creation time unless a value is passed.
 */
data class GeocacheEntity(
    // ── Core OKAPI properties
    @PrimaryKey val referenceCode: String,
    val name: String,
    val latitude: Double,
    val longitude: Double,
    val difficulty: Double,
    val terrain: Double,
    @ColumnInfo(name = "typeRaw")        val typeRaw: String            = GeocacheType.OTHER.toApiString(),
    @ColumnInfo(name = "sizeRaw")        val sizeRaw: String            = GeocacheSize.OTHER.toApiString(),
    val placedBy: String? = null,
    val shortDescription: String? = null,
    val hint: String?     = null,          // ROT13-encoded, see decodedHint
    val favoritePoints: Int          = 0,
    val isPremiumOnly: Boolean       = false,

    // ── Adventure Planner extensions
    val isFavorite: Boolean          = false,
    val favoriteModifiedAt: Long     = System.currentTimeMillis(),
    val estimatedMinutes: Int?       = null,
    val isMainTarget: Boolean        = false,
    val priority: Int                = 0,
    @ColumnInfo(name = "requiredEquipment") val requiredEquipmentRaw: String?= null,

    // ── Sync fields
    @ColumnInfo(name = "syncStatus") val syncStatusRaw: String = SyncStatus.LOCAL_ONLY.toApiString(),
    @ColumnInfo(name = "modifiedAt") val lastModifiedAt: Long         = System.currentTimeMillis(),
    @ColumnInfo(name = "isDeleted") val markedForDeletion: Boolean   = false,

    // ── Offline cache metadata
    val lastFetched: Long            = System.currentTimeMillis(),

    // ── Extended OKAPI fields
    val placedDate: Long?            = null,
    val webUrlString: String?        = null,

    // ── Trip assignment (null = not in any trip)
    val tripId: String?              = null
) {
    // ── Computed helpers (not persisted)

    val type: GeocacheType
        get() = GeocacheType.fromString(typeRaw)

    val size: GeocacheSize
        get() = GeocacheSize.fromString(sizeRaw)

    /**
     * Parsed on every access from the stored raw string; null yields whatever
     * GeocacheEquipment.fromRawString returns for null.
     */
    val requiredEquipment: Set<GeocacheEquipment>
        get() = GeocacheEquipment.fromRawString(requiredEquipmentRaw)

    val syncStatus: SyncStatus
        get() = SyncStatus.fromString(syncStatusRaw)

    /** Difficulty/terrain rating, e.g. "D2.5/T3" */
    val dtRating: String get() {
        // A rating counts as whole when it has no fractional part, so 2.0 shows as "2" and 2.5 as
        // "2.5"; "%.1f" uses the default locale, so the decimal separator may be a comma.
        val diffStr = if (difficulty % 1.0 == 0.0) difficulty.toInt().toString() else "%.1f".format(difficulty)
        val terrStr = if (terrain % 1.0 == 0.0) terrain.toInt().toString()    else "%.1f".format(terrain)
        return "D$diffStr/T$terrStr"
    }

    /** True if this is an OpenCaching code (OC-prefix) */
    val isOpenCaching: Boolean get() = referenceCode.startsWith("OC")

    /** Decoded hint (ROT13 → plain text) */
    val decodedHint: String? get() = hint?.rot13()

    /**
     * Keeping rot13 private in the companion keeps it out of the persisted fields and off the
     * public String API.
     */
    companion object {
        /** ROT13 over ASCII letters; other characters are kept as they are */
        private fun String.rot13(): String {
            val alpha = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            val rot   = "nopqrstuvwxyzabcdefghijklmNOPQRSTUVWXYZABCDEFGHIJKLM"
            // Each letter maps to the one 13 places on in its own case, so "Uvag" becomes "Hint";
            // applying the function twice gives back the input.
            return map { ch ->
                val idx = alpha.indexOf(ch)
                // Characters outside the two alphabets, including digits, punctuation and
                // non-ASCII letters, pass through unchanged.
                if (idx >= 0) rot[idx] else ch
            }.joinToString("")
        }
    }
}
