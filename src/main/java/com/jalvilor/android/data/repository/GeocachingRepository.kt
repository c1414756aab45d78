package com.jalvilor.android.data.repository

import android.content.ContentResolver
import android.net.Uri
import com.jalvilor.android.data.local.dao.GeocacheDao
import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.jalvilor.android.data.local.entity.GeocacheEquipment
import com.jalvilor.android.data.local.entity.GeocacheSize
import com.jalvilor.android.data.local.entity.GeocacheType
import com.jalvilor.android.data.parser.GPXContentType
import com.jalvilor.android.data.parser.GPXParser
import com.jalvilor.android.data.parser.GeocacheWebScraper
import com.jalvilor.android.data.parser.ScrapedGeocacheInfo
import com.jalvilor.android.domain.model.Geocache
import com.jalvilor.android.domain.model.toDomain
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * One shared instance, so the single gpxParser below is reused by every import.
 */
@Singleton
class GeocachingRepository @Inject constructor(
    private val geocacheDao: GeocacheDao,
    private val webScraper: GeocacheWebScraper
) {
    /**
     * Created here rather than injected; both import methods parse through this same instance.
     */
    private val gpxParser = GPXParser()

    // ==================== Query Methods ====================

    fun getGeocachesForTrip(tripId: String): Flow<List<Geocache>> =
        geocacheDao.getGeocachesForTrip(tripId).map { entities ->
            // Deleted caches keep their row (marked) until sync purges them; they are not listed.
            entities.filter { !it.markedForDeletion }.map { it.toDomain() }
        }

    /**
     * No markedForDeletion filter is applied in this mapping, so any marked rows the DAO returns
     * are passed through, unlike getGeocachesForTrip.
     */
    fun getAllGeocaches(): Flow<List<Geocache>> =
        geocacheDao.getAllGeocaches().map { entities ->
            entities.map { it.toDomain() }
        }

    fun getFavoriteGeocaches(): Flow<List<Geocache>> =
        geocacheDao.getFavoriteGeocaches().map { entities ->
            entities.map { it.toDomain() }
        }

    /**
     * One-shot snapshot for callers that cannot collect a Flow; like the Flow readers below it
     * applies no deletion filter of its own.
     */
    suspend fun getGeocachesForTripSync(tripId: String): List<Geocache> =
        geocacheDao.getGeocachesForTripSync(tripId).map { it.toDomain() }

    suspend fun getGeocacheCount(tripId: String): Int =
        geocacheDao.getCountForTrip(tripId)

    /**
     * The lookup uses no trip id, while imports key rows by trip and code; which row comes back
     * for a code present in several trips is up to the DAO.
     */
    suspend fun getByReferenceCode(referenceCode: String): Geocache? =
        geocacheDao.getByReferenceCode(referenceCode)?.toDomain()

    // ==================== Import ====================

    suspend fun detectGPXContentType(uri: Uri, contentResolver: ContentResolver): GPXContentType =
        withContext(Dispatchers.IO) {
            // The whole file is read into one string before detection; a null stream from the
            // resolver yields EMPTY instead of an exception.
            contentResolver.openInputStream(uri)?.use { inputStream ->
                GPXParser.detectContentType(inputStream.bufferedReader().readText())
            } ?: GPXContentType.EMPTY
        }

    /**
     * Runs on Dispatchers.IO and never throws for parse or per-cache errors; every problem is
     * reported in the returned result.
     */
    suspend fun importGeocachesFromGPX(
        uri: Uri,
        tripId: String,
        contentResolver: ContentResolver
    ): GeocacheImportResult = withContext(Dispatchers.IO) {
        // Counters are filled in by the loop below; they stay zero if the stream cannot be opened
        // or parsing fails.
        val errors = mutableListOf<String>()
        var geocachesImported = 0
        var geocachesUpdated = 0
        var geocachesFailed = 0

        // If openInputStream returns null the whole block is skipped, and the result has all
        // counts at zero and no error text.
        contentResolver.openInputStream(uri)?.use { inputStream ->
            try {
                // A parse failure aborts the whole file and lands in the outer catches; the
                // NoGeocaches catch must stay ahead of the generic Exception catch to keep its own
                // message.
                val parsedCaches = gpxParser.parseGeocaches(inputStream)

                // Each cache has its own try, so one failing insert or update counts into failed
                // and the loop goes on with the rest.
                parsedCaches.forEach { parsedCache ->
                    try {
                        // Check if geocache already exists for this trip
                        val existing = geocacheDao.getByTripAndCode(tripId, parsedCache.referenceCode)

                        // copy only overwrites the listed file-derived fields, so user data such
                        // as favorite, priority or main-target flags on the existing row are kept.
                        // Equipment is the stored set plus the detected one, so nothing already
                        // stored is dropped.
                        if (existing != null) {
                            // Update existing geocache - keep user data
                            val updated = existing.copy(
                                name = parsedCache.name,
                                latitude = parsedCache.latitude,
                                longitude = parsedCache.longitude,
                                difficulty = parsedCache.difficulty,
                                terrain = parsedCache.terrain,
                                typeRaw = mapTypeString(parsedCache.type),
                                sizeRaw = mapSizeString(parsedCache.size),
                                placedBy = parsedCache.placedBy,
                                shortDescription = parsedCache.shortDescription,
                                hint = parsedCache.hint,
                                requiredEquipmentRaw = GeocacheEquipment.toRawString(
                                    existing.requiredEquipment + parsedCache.detectedEquipment
                                ),
                                placedDate = parsedCache.placedDate?.toEpochMilli(),
                                webUrlString = parsedCache.webURL,
                                lastFetched = System.currentTimeMillis()
                            )
                            // An update is counted separately from an insert, so re-importing the
                            // same file gives updated = n and imported = 0.
                            geocacheDao.update(updated)
                            geocachesUpdated++
                        } else {
                            // Insert new geocache
                            val entity = GeocacheEntity(
                                referenceCode = parsedCache.referenceCode,
                                name = parsedCache.name,
                                latitude = parsedCache.latitude,
                                longitude = parsedCache.longitude,
                                difficulty = parsedCache.difficulty,
                                terrain = parsedCache.terrain,
                                typeRaw = mapTypeString(parsedCache.type),
                                sizeRaw = mapSizeString(parsedCache.size),
                                placedBy = parsedCache.placedBy,
                                shortDescription = parsedCache.shortDescription,
                                hint = parsedCache.hint,
                                requiredEquipmentRaw = GeocacheEquipment.toRawString(parsedCache.detectedEquipment),
                                placedDate = parsedCache.placedDate?.toEpochMilli(),
                                webUrlString = parsedCache.webURL,
                                tripId = tripId,
                                lastFetched = System.currentTimeMillis()
                            )
                            // The new row is bound to tripId; fields not given here take the
                            // entity's defaults.
                            geocacheDao.insert(entity)
                            geocachesImported++
                        }
                    } catch (e: Exception) {
                        // Error lines read as "<code>: <message>", so the user can tell which
                        // cache failed.
                        errors.add("${parsedCache.referenceCode}: ${e.message}")
                        geocachesFailed++
                    }
                }
            } catch (e: GPXParser.GPXError.NoGeocaches) {
                // User-facing German message for a file that parsed but held no geocaches.
                errors.add("Keine Geocaches in der Datei gefunden")
            } catch (e: Exception) {
                // Falls back to a fixed text when the exception has no message.
                errors.add(e.message ?: "Parsing-Fehler")
            }
        }

        // When parsing succeeds, imported + updated + failed equals the number of parsed caches.
        GeocacheImportResult(
            imported = geocachesImported,
            updated = geocachesUpdated,
            failed = geocachesFailed,
            errors = errors
        )
    }

    /**
     * Imports geocaches from an InputStream.
     */
    internal suspend fun importGeocachesFromStream(
        inputStream: InputStream,
        tripId: String
    ): GeocacheImportResult {
        // Same merge logic as importGeocachesFromGPX, but it takes the stream directly, opens none
        // and wraps none in use, and does not switch to Dispatchers.IO, so it runs in the caller's
        // context.
        val errors = mutableListOf<String>()
        var geocachesImported = 0
        var geocachesUpdated = 0
        var geocachesFailed = 0

        try {
            val parsedCaches = gpxParser.parseGeocaches(inputStream)

            parsedCaches.forEach { parsedCache ->
                try {
                    val existing = geocacheDao.getByTripAndCode(tripId, parsedCache.referenceCode)

                    if (existing != null) {
                        // This field mapping is a copy of the one in importGeocachesFromGPX; a
                        // change made to one path does not reach the other.
                        val updated = existing.copy(
                            name = parsedCache.name,
                            latitude = parsedCache.latitude,
                            longitude = parsedCache.longitude,
                            difficulty = parsedCache.difficulty,
                            terrain = parsedCache.terrain,
                            typeRaw = mapTypeString(parsedCache.type),
                            sizeRaw = mapSizeString(parsedCache.size),
                            placedBy = parsedCache.placedBy,
                            shortDescription = parsedCache.shortDescription,
                            hint = parsedCache.hint,
                            requiredEquipmentRaw = GeocacheEquipment.toRawString(
                                existing.requiredEquipment + parsedCache.detectedEquipment
                            ),
                            placedDate = parsedCache.placedDate?.toEpochMilli(),
                            webUrlString = parsedCache.webURL,
                            lastFetched = System.currentTimeMillis()
                        )
                        geocacheDao.update(updated)
                        geocachesUpdated++
                    } else {
                        // New rows get the parsed equipment only, with the same derived type and
                        // size strings as an update.
                        val entity = GeocacheEntity(
                            referenceCode = parsedCache.referenceCode,
                            name = parsedCache.name,
                            latitude = parsedCache.latitude,
                            longitude = parsedCache.longitude,
                            difficulty = parsedCache.difficulty,
                            terrain = parsedCache.terrain,
                            typeRaw = mapTypeString(parsedCache.type),
                            sizeRaw = mapSizeString(parsedCache.size),
                            placedBy = parsedCache.placedBy,
                            shortDescription = parsedCache.shortDescription,
                            hint = parsedCache.hint,
                            requiredEquipmentRaw = GeocacheEquipment.toRawString(parsedCache.detectedEquipment),
                            placedDate = parsedCache.placedDate?.toEpochMilli(),
                            webUrlString = parsedCache.webURL,
                            tripId = tripId,
                            lastFetched = System.currentTimeMillis()
                        )
                        geocacheDao.insert(entity)
                        geocachesImported++
                    }
                } catch (e: Exception) {
                    // Same "<code>: <message>" format as the GPX path, so results from both are
                    // read the same way.
                    errors.add("${parsedCache.referenceCode}: ${e.message}")
                    geocachesFailed++
                }
            }
        } catch (e: GPXParser.GPXError.NoGeocaches) {
            errors.add("Keine Geocaches in der Datei gefunden")
        } catch (e: Exception) {
            errors.add(e.message ?: "Parsing-Fehler")
        }

        // Counts are returned even when parsing failed, in which case all three are zero and
        // errors holds one line.
        return GeocacheImportResult(
            imported = geocachesImported,
            updated = geocachesUpdated,
            failed = geocachesFailed,
            errors = errors
        )
    }

    /**
     * Import geocache by GC code or URL.
     * If not cached locally, fetches geocache details from website.
     *
     * @param input GC code (e.g., "GC12345") or geocache URL
     * @param tripId Trip to associate the geocache with
     * @return The imported/existing geocache
     */
    suspend fun importGeocacheFromURL(input: String, tripId: String): Geocache {
        // Parse input to extract GC code
        val gcCode = extractGCCode(input)
            ?: throw IllegalArgumentException("Ungültiger GC-Code oder URL")

        // Check if geocache already exists for this trip
        val existing = geocacheDao.getByTripAndCode(tripId, gcCode)
        // An existing row for this trip is returned unchanged; the website is not fetched again.
        if (existing != null) {
            return existing.toDomain()
        }

        // Fetch geocache details from website
        val scrapedInfo = if (!input.startsWith("http")) {
            // Any input not starting with "http", such as a bare "GC12345", is fetched by code
            // alone; inputs that do start with it are passed along with the extracted code.
            webScraper.fetchDetails(gcCode)
        } else {
            webScraper.fetchDetails(input, gcCode)
        }

        // A scrape that returns invalid info aborts the import with an exception; nothing is
        // inserted.
        if (!scrapedInfo.isValid) {
            throw IllegalStateException("Konnte Geocache-Details nicht abrufen")
        }

        // Create entity from scraped info
        val entity = createEntityFromScrapedInfo(scrapedInfo, tripId)
        // Insert happens only after the trip-and-code check above, so this path adds one row per
        // code per trip.
        geocacheDao.insert(entity)

        // The domain model is built from the in-memory entity, not read back from the DAO.
        return entity.toDomain()
    }

    /**
     * Extract GC code from various input formats.
     */
    private fun extractGCCode(input: String): String? {
        // Trimming and uppercasing let a bare code match regardless of case, e.g. " gc1a2b3 "
        // becomes "GC1A2B3".
        val trimmed = input.trim().uppercase()

        // Direct GC code
        if (trimmed.matches(Regex("^GC[A-Z0-9]+$"))) {
            // A whole-input match is returned in its trimmed, uppercased form.
            return trimmed
        }

        // Extract from URL
        val patterns = listOf(
            Regex("(GC[A-Z0-9]+)", RegexOption.IGNORE_CASE)
        )

        // The list holds one pattern; the first pattern with a match decides the result.
        for (pattern in patterns) {
            val match = pattern.find(input)
            if (match != null) {
                // Group 1 is the GC run itself; it is uppercased because the pattern also matched
                // lowercase text.
                return match.groupValues.getOrNull(1)?.uppercase()
            }
        }

        // No GC run anywhere; importGeocacheFromURL turns this into an IllegalArgumentException.
        return null
    }

    /**
     * Create geocache entity from scraped info.
     */
    private fun createEntityFromScrapedInfo(
        info: ScrapedGeocacheInfo,
        tripId: String
    ): GeocacheEntity {
        // Missing scraped values get defaults: name falls back to the code, coordinates to 0.0,
        // difficulty and terrain to 1.0, type and size to OTHER. Attribute notes are stored as
        // shortDescription, and equipment, placed date and web URL are left at entity defaults.
        return GeocacheEntity(
            referenceCode = info.code,
            name = info.name ?: info.code,
            latitude = info.latitude ?: 0.0,
            longitude = info.longitude ?: 0.0,
            difficulty = info.difficulty ?: 1.0,
            terrain = info.terrain ?: 1.0,
            typeRaw = info.type?.toApiString() ?: GeocacheType.OTHER.toApiString(),
            sizeRaw = info.size?.toApiString() ?: GeocacheSize.OTHER.toApiString(),
            placedBy = info.placedBy,
            shortDescription = info.getAttributesAsNotes(),
            hint = info.hint,
            tripId = tripId,
            lastFetched = System.currentTimeMillis()
        )
    }

    // ==================== User Actions ====================

    suspend fun toggleFavorite(referenceCode: String) {
        // An unknown code returns silently; the flag is read and its negation written in two
        // separate DAO calls.
        val geocache = geocacheDao.getByReferenceCode(referenceCode) ?: return
        geocacheDao.updateFavorite(referenceCode, !geocache.isFavorite)
    }

    /**
     * Writes the given value directly, with no check that the code exists.
     */
    suspend fun setFavorite(referenceCode: String, isFavorite: Boolean) {
        geocacheDao.updateFavorite(referenceCode, isFavorite)
    }

    /**
     * Toggles the main target flag for a geocache.
     * @param referenceCode The geocache reference code
     */
    suspend fun toggleMainTarget(referenceCode: String) {
        // Same read-then-negate pattern as toggleFavorite; an unknown code is ignored.
        val geocache = geocacheDao.getByReferenceCode(referenceCode) ?: return
        geocacheDao.updateMainTarget(referenceCode, !geocache.isMainTarget)
    }

    /**
     * Sets the main target flag for a geocache.
     * @param referenceCode The geocache reference code
     * @param isMainTarget Whether the geocache is a main target
     */
    suspend fun setMainTarget(referenceCode: String, isMainTarget: Boolean) {
        // Direct write of the flag, no existence check.
        geocacheDao.updateMainTarget(referenceCode, isMainTarget)
    }

    suspend fun updatePriority(referenceCode: String, priority: Int) {
        // Priority is clamped to 0..5, e.g. 7 is stored as 5 and -2 as 0.
        geocacheDao.updatePriority(referenceCode, priority.coerceIn(0, 5))
    }

    suspend fun updateEstimatedTime(referenceCode: String, minutes: Int?) {
        // Null is passed through, so the stored estimate can be cleared.
        geocacheDao.updateEstimatedTime(referenceCode, minutes)
    }

    suspend fun updateRequiredEquipment(referenceCode: String, equipment: Set<GeocacheEquipment>) {
        // A null raw string from toRawString is stored as an empty string instead.
        geocacheDao.updateRequiredEquipment(referenceCode, GeocacheEquipment.toRawString(equipment) ?: "")
    }

    suspend fun updateCoordinates(referenceCode: String, latitude: Double, longitude: Double) {
        geocacheDao.updateCoordinates(referenceCode, latitude, longitude)
    }

    /**
     * Flow of the trip's main targets, mapped to domain models with no deletion filter here.
     */
    fun getMainTargetsForTrip(tripId: String): Flow<List<Geocache>> =
        geocacheDao.getMainTargetsForTrip(tripId).map { entities ->
            entities.map { it.toDomain() }
        }

    /**
     * One-shot version of getMainTargetsForTrip for callers outside a Flow.
     */
    suspend fun getMainTargetsForTripSync(tripId: String): List<Geocache> =
        geocacheDao.getMainTargetsForTripSync(tripId).map { it.toDomain() }

    /**
     * Ordering by priority comes from the DAO query; this method only maps entities.
     */
    suspend fun getGeocachesByPriority(tripId: String): List<Geocache> =
        geocacheDao.getGeocachesByPrioritySync(tripId).map { it.toDomain() }

    // ==================== Delete ====================

    suspend fun deleteAllForTrip(tripId: String) {
        // Soft delete: rows stay in the table, marked, until purgeDeletedGeocaches removes them,
        // and getGeocachesForTrip hides them meanwhile.
        geocacheDao.markAllForDeletionForTrip(tripId)
    }

    suspend fun delete(geocache: Geocache) {
        // Marks by reference code only, so rows with this code in other trips are affected as the
        // DAO decides.
        geocacheDao.markForDeletion(geocache.referenceCode)
    }

    suspend fun markForDeletion(referenceCode: String) {
        // Same soft delete as delete, for callers holding only the code.
        geocacheDao.markForDeletion(referenceCode)
    }

    /**
     * Lists the marked rows of one trip so a caller can act on them before purging.
     */
    suspend fun getGeocachesMarkedForDeletion(tripId: String): List<Geocache> =
        geocacheDao.getGeocachesMarkedForDeletion(tripId).map { it.toDomain() }

    suspend fun purgeDeletedGeocaches(referenceCodes: List<String>) {
        // Hard delete of the given codes; this is the step that removes marked rows.
        geocacheDao.deleteByReferenceCodes(referenceCodes)
    }

    suspend fun deleteAll() {
        // Hard delete of every row in every trip, bypassing the mark step.
        geocacheDao.deleteAll()
    }

    // ==================== Mapping Helpers ====================

    private fun mapTypeString(typeString: String): String {
        // Matching is by substring on the lowercased text, so the order of the branches decides
        // ties.
        val typeLower = typeString.lowercase()
        return when {
            // "tradi" also covers "traditional", e.g. "Traditional Cache" gives TRADITIONAL.
            typeLower.contains("traditional") || typeLower.contains("tradi") ->
                GeocacheType.TRADITIONAL.toApiString()
            typeLower.contains("multi") -> GeocacheType.MULTI.toApiString()
            // "Unknown Cache" and "Puzzle" both map to MYSTERY.
            typeLower.contains("mystery") || typeLower.contains("unknown") || typeLower.contains("puzzle") ->
                GeocacheType.MYSTERY.toApiString()
            typeLower.contains("earth") -> GeocacheType.EARTHCACHE.toApiString()
            typeLower.contains("letterbox") -> GeocacheType.LETTERBOX.toApiString()
            // Mega and giga are tested before the plain "event" branch, so "Mega-Event Cache"
            // gives MEGA_EVENT rather than EVENT.
            typeLower.contains("mega") -> GeocacheType.MEGA_EVENT.toApiString()
            typeLower.contains("giga") -> GeocacheType.GIGA_EVENT.toApiString()
            // "cito" is also tested ahead of "event", so a type string containing both maps to
            // CITO.
            typeLower.contains("cito") -> GeocacheType.CITO.toApiString()
            // Any other text containing "event" ends here, e.g. "Event Cache".
            typeLower.contains("event") -> GeocacheType.EVENT.toApiString()
            typeLower.contains("webcam") -> GeocacheType.WEBCAM.toApiString()
            typeLower.contains("virtual") -> GeocacheType.VIRTUAL.toApiString()
            // Text matching no branch, including an empty string, falls to OTHER.
            typeLower.contains("wherigo") -> GeocacheType.WHERIGO.toApiString()
            else -> GeocacheType.OTHER.toApiString()
        }
    }

    private fun mapSizeString(sizeString: String): String {
        // Same substring approach as mapTypeString, with some German size words accepted too.
        val sizeLower = sizeString.lowercase()
        return when {
            // "micro" is tested first, so it wins over any later word in the same string.
            sizeLower.contains("micro") -> GeocacheSize.MICRO.toApiString()
            // "klein" is the German word accepted for small.
            sizeLower.contains("small") || sizeLower.contains("klein") -> GeocacheSize.SMALL.toApiString()
            sizeLower.contains("regular") || sizeLower.contains("normal") -> GeocacheSize.REGULAR.toApiString()
            // The lowercased German "groß" maps to LARGE alongside "large".
            sizeLower.contains("large") || sizeLower.contains("groß") -> GeocacheSize.LARGE.toApiString()
            sizeLower.contains("virtual") -> GeocacheSize.VIRTUAL.toApiString()
            // An "unknown" size maps to NOT_CHOSEN, whereas in mapTypeString "unknown" maps to
            // MYSTERY.
            sizeLower.contains("not chosen") || sizeLower.contains("unknown") -> GeocacheSize.NOT_CHOSEN.toApiString()
            else -> GeocacheSize.OTHER.toApiString()
        }
    }
}
