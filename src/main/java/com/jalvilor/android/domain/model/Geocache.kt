/*
 * Holds one geocache as an immutable value with its location, ratings, planning flags and sync
 * metadata, and derives display values from those fields. dtRating and formattedDistance turn
 * numbers into short labels, distanceFrom delegates to Android's Location.distanceBetween, and
 * decodedHint runs the stored hint through the companion's private rot13. The Instant defaults are
 * evaluated at construction, so each instance built without them gets the current moment.
 */
package com.jalvilor.android.domain.model

import android.location.Location
import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.jalvilor.android.data.local.entity.GeocacheEquipment
import com.jalvilor.android.data.local.entity.GeocacheSize
import com.jalvilor.android.data.local.entity.GeocacheType
import com.jalvilor.android.data.local.entity.SyncStatus
import java.time.Instant

// MARK: - Geocache

data class Geocache(
    val referenceCode: String,
    val name: String,

    // Location
    val latitude: Double,
    val longitude: Double,

    // Cache details
    val difficulty: Double,
    val terrain: Double,
    val type: GeocacheType,
    val size: GeocacheSize,
    val placedBy: String? = null,

    val shortDescription: String? = null,

    // Hint (ROT13-encoded, see decodedHint)
    val hint: String? = null,

    // Metadata
    val favoritePoints: Int = 0,
    val isPremiumOnly: Boolean = false,

    // Planning
    val isFavorite: Boolean = false,
    val favoriteModifiedAt: Instant = Instant.now(),
    val estimatedMinutes: Int? = null,
    val isMainTarget: Boolean = false,
    val priority: Int = 0,

    val requiredEquipment: Set<GeocacheEquipment> = emptySet(),

    // System
    val syncStatus: SyncStatus = SyncStatus.LOCAL_ONLY,
    val lastModifiedAt: Instant = Instant.now(),
    val lastFetched: Instant = Instant.now(),

    // Import metadata
    val placedDate: Instant? = null,

    /** Web URL for opening this cache in a browser. */
    val webUrl: String? = null,

    val tripId: String? = null,
) {

    // MARK: - Computed Properties

    val dtRating: String
        get() {
            // Whole values drop the decimal part and others show one decimal, so difficulty 2.0
            // with terrain 3.5 gives "D2/T3.5".
            val diffStr = if (difficulty % 1.0 == 0.0) difficulty.toInt().toString() else "%.1f".format(difficulty)
            val terrStr = if (terrain % 1.0 == 0.0) terrain.toInt().toString() else "%.1f".format(terrain)
            return "D$diffStr/T$terrStr"
        }

    /**
     * The prefix check is case-sensitive, so only an uppercase "OC" counts.
     */
    val isOpenCaching: Boolean
        get() = referenceCode.startsWith("OC")

    /** Decoded hint (ROT13). */
    val decodedHint: String?
        get() = hint?.let { rot13(it) }

    /** Web URL for this cache. Falls back to default URLs if webUrl is not set. */
    val webUrlOrDefault: String
        get() = webUrl
            ?: if (referenceCode.startsWith("GC"))
                "https://coord.info/$referenceCode"
            else
                "https://www.opencaching.de/viewcache.php?wp=$referenceCode"

    // MARK: - Distance Helpers

    /** Calculate distance in meters from a location. */
    fun distanceFrom(lat: Double, lon: Double): Float {
        // Location.distanceBetween writes the distance in meters into the first slot of this
        // array, which is read back below.
        val results = FloatArray(1)
        Location.distanceBetween(latitude, longitude, lat, lon, results)
        return results[0]
    }

    /** Formatted distance string from a location. */
    fun formattedDistance(lat: Double, lon: Double): String {
        val meters = distanceFrom(lat, lon)
        // Below 1000 m the meters are truncated, so 999.9 gives "999 m", while 1534 m gives "1.5
        // km".
        return if (meters < 1000f) "${meters.toInt()} m"
        else "%.1f km".format(meters / 1000f)
    }

    // MARK: - Companion

    companion object {
        /**
         * Maps each ASCII letter to the letter 13 places further on in the same case, and keeps
         * digits, punctuation and other characters as they are, so applying it twice returns the
         * input.
         */
        private fun rot13(input: String): String {
            val from = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            val to = "nopqrstuvwxyzabcdefghijklmNOPQRSTUVWXYZABCDEFGHIJKLM"
            return input.map { ch ->
                val idx = from.indexOf(ch)
                if (idx >= 0) to[idx] else ch
            }.joinToString("")
        }
    }
}

/**
 * Positional mapping: the argument order must match the Geocache constructor exactly. Stored epoch
 * millis become Instants, and a null placedDate stays null.
 */
fun GeocacheEntity.toDomain(): Geocache = Geocache(
    referenceCode, name, latitude, longitude, difficulty, terrain, type, size,
    placedBy, shortDescription, hint, favoritePoints, isPremiumOnly, isFavorite,
    Instant.ofEpochMilli(favoriteModifiedAt), estimatedMinutes, isMainTarget, priority,
    requiredEquipment, syncStatus, Instant.ofEpochMilli(lastModifiedAt),
    Instant.ofEpochMilli(lastFetched), placedDate?.let { Instant.ofEpochMilli(it) }, webUrlString, tripId
)

/**
 * Enums and equipment go back to their stored string forms. The literal false fills an entity-only
 * field, so that value is never carried through the domain model.
 */
fun Geocache.toEntity(): GeocacheEntity = GeocacheEntity(
    referenceCode, name, latitude, longitude, difficulty, terrain, type.toApiString(), size.toApiString(),
    placedBy, shortDescription, hint, favoritePoints, isPremiumOnly, isFavorite,
    favoriteModifiedAt.toEpochMilli(), estimatedMinutes, isMainTarget, priority,
    GeocacheEquipment.toRawString(requiredEquipment), syncStatus.toApiString(),
    lastModifiedAt.toEpochMilli(), false, lastFetched.toEpochMilli(), placedDate?.toEpochMilli(), webUrl, tripId
)
