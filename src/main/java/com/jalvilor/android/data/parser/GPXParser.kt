/*
 * Turns GPX XML into GeocacheImportData records with a single pull-parser pass, and separately
 * classifies raw GPX text by substring checks. parseGeocaches keeps a stack of open element names
 * plus one set of variables for the waypoint being read. TEXT events fill those variables, and
 * each closing wpt turns them into a record and clears them. Encoded hints are ROT13-decoded and
 * joined to the short description before GeocacheEquipment.detectFromText runs. Dates go through
 * parseDate, and a pass that yields nothing ends in GPXError.NoGeocaches instead of an empty list.
 */
package com.jalvilor.android.data.parser

import android.util.Xml
import com.jalvilor.android.data.local.entity.GeocacheEquipment
import java.io.InputStream
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import org.xmlpull.v1.XmlPullParser

/**
 * Android GPX Parser for Groundspeak Geocache Files
 * Parses GPX XML files containing geocache waypoints
 */
class GPXParser {

    companion object {
        private val ISO_DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME
        /**
         * Fallback pattern used by parseDate for plain dates such as "2010-05-12".
         */
        private val SIMPLE_DATE_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

        /**
         * Detects the type of content in a GPX file without full parsing
         *
         * @param content The GPX file content as a string
         * @return The detected content type
         */
        fun detectContentType(content: String): GPXContentType {
            // These are raw substring checks on the whole text, not XML-aware, so matching words
            // inside comments or descriptions also count.
            val hasGroundspeakData = content.contains("groundspeak:cache") ||
                                    content.contains("xmlns:groundspeak")
            val hasTrack = content.contains("<trkpt") || content.contains("<trk>")
            val hasWaypoints = content.contains("<wpt")
            // Matches only a name element whose entire content is GC followed by uppercase letters
            // or digits, e.g. <name>GC1A2B</name>; lowercase codes or padded whitespace do not
            // match.
            val hasGeocaches = content.contains("<name>GC[A-Z0-9]+</name>".toRegex())

            // Branch order sets precedence: geocache evidence beats track, and track beats plain
            // waypoints, so a file with both trk and wpt but no geocaches is TRACK.
            return when {
                hasGroundspeakData || hasGeocaches -> {
                    // If it has track points, it's mixed content (track + geocaches)
                    // Otherwise, it's just geocaches
                    if (hasTrack) GPXContentType.MIXED else GPXContentType.GEOCACHES
                }
                hasTrack -> GPXContentType.TRACK
                hasWaypoints -> GPXContentType.WAYPOINTS
                else -> GPXContentType.EMPTY
            }
        }
    }

    /**
     * Parse GPX input stream and extract geocaches
     * @throws GPXError if parsing fails
     */
    fun parseGeocaches(inputStream: InputStream): List<GeocacheImportData> {
        val parser = Xml.newPullParser()
        // With namespaces off, parser.name returns prefixed names like "groundspeak:name", which
        // the TEXT branch compares literally.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding lets the parser work out the encoding from the stream itself.
        parser.setInput(inputStream, null)

        val geocaches = mutableListOf<GeocacheImportData>()

        // Current parsing state
        var currentLatitude: Double? = null
        // These values belong to the wpt currently open; they are cleared at its END_TAG so
        // nothing carries over to the next waypoint.
        var currentLongitude: Double? = null
        var currentWaypointName: String? = null
        var currentURL: String? = null
        var currentCacheName: String? = null
        var currentType: String? = null
        var currentDifficulty: Double? = null
        var currentTerrain: Double? = null
        var currentContainer: String? = null
        var currentPlacedBy: String? = null
        var currentShortDescription: String? = null
        var currentEncodedHints: String? = null
        var currentPlacedDate: Instant? = null

        // Stack of open tag names; TEXT uses the top and the entry below it so that name, url and
        // time count only as direct children of wpt.
        val elementPath = mutableListOf<String>()
        var eventType = parser.eventType

        while (eventType != XmlPullParser.END_DOCUMENT) {
            val tagName = parser.name

            when (eventType) {
                XmlPullParser.START_TAG -> {
                    elementPath.add(tagName)

                    when (tagName) {
                        "wpt" -> {
                            // Extract coordinates from attributes
                            currentLatitude = parser.getAttributeValue(null, "lat")?.toDoubleOrNull()
                            // A missing or non-numeric attribute becomes null, which later causes
                            // this waypoint to be skipped.
                            currentLongitude = parser.getAttributeValue(null, "lon")?.toDoubleOrNull()
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    when (tagName) {
                        "wpt" -> {
                            // Create geocache from collected data
                            val code = currentWaypointName
                            val lat = currentLatitude
                            val lon = currentLongitude
                            // Falls back to the wpt name when there is no groundspeak:name, so a
                            // plain named waypoint still qualifies.
                            val name = currentCacheName ?: currentWaypointName

                            // Without code, lat and lon the waypoint is dropped silently, but the
                            // state below is still reset.
                            if (code != null && lat != null && lon != null && name != null) {
                                // Combine description and hint text for equipment detection
                                val textForDetection = buildString {
                                    currentShortDescription?.let {
                                        append(it).append(" ")
                                    }
                                    currentEncodedHints?.let {
                                        append(decodeRot13(it))
                                    }
                                }

                                // Detect equipment requirements from text
                                val detectedEquipment = GeocacheEquipment.detectFromText(textForDetection)

                                // Missing type and size become "Unknown" and missing or unparsable
                                // difficulty and terrain become 1.0; the hint is stored still
                                // encoded, while detection used the decoded form.
                                val geocache = GeocacheImportData(
                                    referenceCode = code,
                                    name = name,
                                    latitude = lat,
                                    longitude = lon,
                                    type = currentType ?: "Unknown",
                                    difficulty = currentDifficulty ?: 1.0,
                                    terrain = currentTerrain ?: 1.0,
                                    size = currentContainer ?: "Unknown",
                                    placedBy = currentPlacedBy,
                                    shortDescription = currentShortDescription,
                                    hint = currentEncodedHints,
                                    placedDate = currentPlacedDate,
                                    webURL = currentURL,
                                    detectedEquipment = detectedEquipment
                                )
                                geocaches.add(geocache)
                            }

                            // Reset state for next waypoint
                            currentLatitude = null
                            currentLongitude = null
                            currentWaypointName = null
                            currentURL = null
                            currentCacheName = null
                            currentType = null
                            currentDifficulty = null
                            currentTerrain = null
                            currentContainer = null
                            currentPlacedBy = null
                            currentShortDescription = null
                            currentEncodedHints = null
                            currentPlacedDate = null
                        }
                    }

                    // The guard keeps removeLast from throwing if the stack is already empty.
                    if (elementPath.isNotEmpty()) {
                        elementPath.removeLast()
                    }
                }

                XmlPullParser.TEXT -> {
                    // Text is trimmed before use; description and hints ignore empty text, so an
                    // empty element leaves them null.
                    val content = parser.text?.trim() ?: ""
                    val currentElement = elementPath.lastOrNull() ?: ""
                    // At the document root both names fall back to "", which matches no branch.
                    val parentElement = elementPath.dropLast(1).lastOrNull() ?: ""

                    when {
                        currentElement == "name" && parentElement == "wpt" -> {
                            currentWaypointName = content
                        }
                        currentElement == "url" && parentElement == "wpt" -> {
                            currentURL = content
                        }
                        currentElement == "time" && parentElement == "wpt" -> {
                            currentPlacedDate = parseDate(content)
                        }
                        // Groundspeak fields are matched by element name alone, at any depth, so
                        // the last such text inside a wpt wins.
                        currentElement == "groundspeak:name" -> {
                            currentCacheName = content
                        }
                        currentElement == "groundspeak:type" -> {
                            currentType = content
                        }
                        currentElement == "groundspeak:difficulty" -> {
                            // For example "1.5" parses, while non-numeric text gives null and
                            // later the 1.0 default.
                            currentDifficulty = content.toDoubleOrNull()
                        }
                        currentElement == "groundspeak:terrain" -> {
                            currentTerrain = content.toDoubleOrNull()
                        }
                        currentElement == "groundspeak:container" -> {
                            currentContainer = content
                        }
                        currentElement == "groundspeak:placed_by" -> {
                            currentPlacedBy = content
                        }
                        currentElement == "groundspeak:short_description" -> {
                            if (content.isNotEmpty()) {
                                currentShortDescription = content
                            }
                        }
                        currentElement == "groundspeak:encoded_hints" -> {
                            if (content.isNotEmpty()) {
                                currentEncodedHints = content
                            }
                        }
                    }
                }
            }

            // Parser exceptions from next() are not caught here and propagate to the caller rather
            // than becoming GPXError.
            eventType = parser.next()
        }

        // A well-formed file with no qualifying wpt also ends here.
        if (geocaches.isEmpty()) {
            throw GPXError.NoGeocaches
        }

        return geocaches
    }

    /**
     * "2010-05-12T07:00:00Z" parses as an instant, and "2010-05-12" falls through to midnight UTC;
     * "2010-05-12T07:00:00" without a zone fails both and gives null.
     */
    private fun parseDate(dateString: String): Instant? {
        // Try ISO instant format first
        try {
            return Instant.parse(dateString)
        } catch (e: DateTimeParseException) {
            // Try simple date format as fallback
            return try {
                LocalDate.parse(dateString, SIMPLE_DATE_FORMATTER)
                    .atStartOfDay()
                    .toInstant(ZoneOffset.UTC)
            } catch (e: DateTimeParseException) {
                null
            }
        }
    }

    /**
     * Decode ROT13 cipher used for encoded hints
     */
    private fun decodeRot13(text: String): String {
        // Each letter maps 13 places ahead within its case: 'a' (index 0) becomes 'n', and 'N'
        // (index 39) becomes 'A'. Characters not in these strings pass through unchanged, and
        // applying the function twice restores the input.
        val alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        val rotated = "nopqrstuvwxyzabcdefghijklmNOPQRSTUVWXYZABCDEFGHIJKLM"

        return text.map { char ->
            val index = alphabet.indexOf(char)
            if (index >= 0) rotated[index] else char
        }.joinToString("")
    }

    /**
     * The cases are singletons carrying no message or cause; only NoGeocaches is thrown in this
     * class.
     */
    sealed class GPXError : Exception() {
        object ParsingFailed : GPXError()
        object NoGeocaches : GPXError()
        object InvalidFile : GPXError()
    }
}
