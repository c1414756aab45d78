/*
 * Downloads a geocache's public web page and pulls its name, difficulty, terrain, type, size,
 * coordinates, owner and attributes out of the raw HTML with regular expressions, keeping each
 * result in memory for an hour. Both fetchDetails overloads upper-case the code, check the
 * in-memory map, and otherwise call fetchAndParse. fetchAndParse runs a blocking HTTP GET on the
 * IO dispatcher and passes the body to parseGeocachingComHTML. Each extractor tries its patterns
 * in a fixed order and keeps the first hit. clearCache and clearAllCache remove entries so that
 * the next fetch goes back to the network.
 */
package com.jalvilor.android.data.parser

import com.jalvilor.android.data.local.entity.GeocacheSize
import com.jalvilor.android.data.local.entity.GeocacheType
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches additional geocache details from geocaching.com.
 */
@Singleton
class GeocacheWebScraper @Inject constructor() {

    /**
     * Keyed by the upper-cased code, so "gc1abc" and "GC1ABC" share one entry; entries are only
     * replaced or removed, never expired in place.
     */
    private val cache = mutableMapOf<String, CachedInfo>()
    /**
     * 60 * 60 * 1000 = 3,600,000 ms; a stale entry stays in the map until the next fetch for that
     * code overwrites it.
     */
    private val cacheValidityMs = 60 * 60 * 1000L // 1 hour

    /**
     * Fetch details for a geocache by code.
     */
    suspend fun fetchDetails(code: String): ScrapedGeocacheInfo {
        // Upper-casing here must match clearCache and the code-prefix stripping in the parser,
        // which compare against the upper-cased form.
        val normalizedCode = code.uppercase()

        // Check cache first
        cache[normalizedCode]?.let { cached ->
            if (System.currentTimeMillis() - cached.fetchedAt < cacheValidityMs) {
                // Returns without a network call; a stale entry falls through and is refetched.
                return cached.info
            }
        }

        // Builds the page address from the normalized code.
        val urlString = "https://www.geocaching.com/geocache/$normalizedCode"
        val info = fetchAndParse(urlString, normalizedCode)

        // Cache result
        cache[normalizedCode] = CachedInfo(info, System.currentTimeMillis())

        return info
    }

    /**
     * Fetch details from a specific URL.
     */
    suspend fun fetchDetails(url: String, code: String): ScrapedGeocacheInfo {
        // Same cache logic as the one-argument overload, but the URL is taken as given and only
        // the code is normalized, so the cache is shared across both overloads.
        val normalizedCode = code.uppercase()

        // Check cache first
        cache[normalizedCode]?.let { cached ->
            if (System.currentTimeMillis() - cached.fetchedAt < cacheValidityMs) {
                return cached.info
            }
        }

        // A failure throws before the cache write below, so errors are never cached and the next
        // call retries.
        val info = fetchAndParse(url, normalizedCode)

        // Cache result
        cache[normalizedCode] = CachedInfo(info, System.currentTimeMillis())

        return info
    }

    /**
     * Clear cache for a specific code.
     */
    fun clearCache(code: String) {
        // Upper-cases the code the same way the fetch methods do, otherwise lower-case keys would
        // never match.
        cache.remove(code.uppercase())
    }

    /**
     * Clear the entire cache.
     */
    fun clearAllCache() {
        cache.clear()
    }

    // ========== Private Methods ==========

    private suspend fun fetchAndParse(urlString: String, code: String): ScrapedGeocacheInfo {
        // HttpURLConnection blocks, so the request and the parsing both run on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val url = URL(urlString)
            val connection = url.openConnection() as HttpURLConnection

            try {
                connection.requestMethod = "GET"
                connection.connectTimeout = 15_000
                connection.readTimeout = 15_000
                connection.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
                )
                // Asks for German first; this is why the rating and size extractors also look for
                // German labels.
                connection.setRequestProperty("Accept-Language", "de-DE,de;q=0.9,en;q=0.8")

                val responseCode = connection.responseCode
                // A 404 becomes the distinct GeocacheNotFound error; every other status except 200
                // becomes HttpError carrying the code.
                if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw GeocacheScraperError.GeocacheNotFound
                }
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw GeocacheScraperError.HttpError(responseCode)
                }

                // use closes the reader after the whole body has been read into one string.
                val html = connection.inputStream.bufferedReader().use { it.readText() }
                parseGeocachingComHTML(html, code)
            } catch (e: IOException) {
                // Connection, timeout and read failures from java.io are all reported as
                // InvalidResponse.
                throw GeocacheScraperError.InvalidResponse
            } finally {
                // Runs on success and on every error path, so the connection is always released.
                connection.disconnect()
            }
        }
    }

    private fun parseGeocachingComHTML(html: String, code: String): ScrapedGeocacheInfo {
        // Only code is set up front; name, ratings and coordinates are assigned only when found,
        // while type, size, owner and attributes are always overwritten, possibly with null or an
        // empty list.
        val info = ScrapedGeocacheInfo(code = code)

        // Parse name from og:title
        extractMetaContent(html, "og:title")?.let { ogTitle ->
            val rawName = ogTitle.split(" | ").firstOrNull()
            // Example: og:title "GC12345 My Cache by Someone | Traditional Cache" splits to
            // "GC12345 My Cache by Someone", loses the code to give "My Cache by Someone", then is
            // cut at the last " by " to give "My Cache".
            rawName?.let {
                var name = decodeHTMLEntities(it)
                // Strip leading code
                if (name.uppercase().startsWith(code)) {
                    name = name.drop(code.length).trim()
                }
                // Strip " by OwnerName"
                val byIndex = name.lastIndexOf(" by ")
                // lastIndexOf is used so that a name containing " by " earlier keeps that part,
                // and only the final " by ..." is dropped.
                if (byIndex >= 0) {
                    name = name.substring(0, byIndex)
                }
                info.name = name.trim()
            }
        } ?: run {
            // Fallback: extract from title tag
            extractTitle(html)?.let { title ->
                info.name = cleanCacheName(title, code)
            }
        }

        // Parse difficulty
        extractRating(html, "Difficulty")?.let { info.difficulty = it }

        // Parse terrain
        extractRating(html, "Terrain")?.let { info.terrain = it }

        // Parse cache type
        info.type = extractGeocacheType(html)

        // Parse size
        info.size = extractGeocacheSize(html)

        // Parse coordinates
        extractCoordinates(html)?.let { (lat, lon) ->
            info.latitude = lat
            info.longitude = lon
        }

        // Parse owner
        info.placedBy = extractOwner(html)

        // Parse attributes
        info.attributes = extractAttributes(html)

        return info
    }

    /**
     * The two patterns cover meta tags written with property before content and with content
     * before property; the captured value stops at the first quote of either kind.
     */
    private fun extractMetaContent(html: String, property: String): String? {
        // Try both orderings of property and content attributes
        val patterns = listOf(
            """<meta[^>]*property=["']$property["'][^>]*content=["']([^"']+)["']""",
            """<meta[^>]*content=["']([^"']+)["'][^>]*property=["']$property["']"""
        )

        for (pattern in patterns) {
            val regex = Regex(pattern, RegexOption.IGNORE_CASE)
            regex.find(html)?.groupValues?.getOrNull(1)?.let { return it }
        }

        return null
    }

    private fun extractTitle(html: String): String? {
        // Only reached when no og:title meta tag exists; takes the first title element's text.
        val regex = Regex("""<title>([^<]+)</title>""", RegexOption.IGNORE_CASE)
        return regex.find(html)?.groupValues?.getOrNull(1)?.trim()
    }

    private fun cleanCacheName(title: String, code: String): String {
        var name = decodeHTMLEntities(title)

        // Remove site suffixes
        val suffixes = listOf(" | Geocaching", " - Geocaching")
        // The suffixes are checked in order, so a title ending in both forms loses only one suffix
        // per match.
        for (suffix in suffixes) {
            if (name.endsWith(suffix)) {
                name = name.dropLast(suffix.length)
            }
        }

        // Strip leading code
        if (name.uppercase().startsWith(code)) {
            name = name.drop(code.length).trim()
        }

        // Strip " by OwnerName"
        val byIndex = name.lastIndexOf(" by ")
        if (byIndex >= 0) {
            name = name.substring(0, byIndex)
        }

        return name.trim()
    }

    /**
     * Decimal references are handled first, then hex, then the fixed named list, so "&#65;"
     * becomes "A" before any named entity is replaced.
     */
    private fun decodeHTMLEntities(text: String): String {
        var result = text

        // Numeric character references (decimal)
        val decimalRegex = Regex("""&#(\d+);""")
        result = decimalRegex.replace(result) { match ->
            match.groupValues[1].toIntOrNull()?.takeIf(Character::isValidCodePoint)?.let { String(Character.toChars(it)) } ?: match.value
        }

        // Numeric character references (hexadecimal)
        val hexRegex = Regex("""&#x([0-9A-Fa-f]+);""")
        // The hex pattern needs the "x", so it never overlaps the decimal pattern above.
        result = hexRegex.replace(result) { match ->
            match.groupValues[1].toIntOrNull(16)?.takeIf(Character::isValidCodePoint)?.let { String(Character.toChars(it)) } ?: match.value
        }

        // Common named entities
        val namedEntities = mapOf(
            "&lt;" to "<",
            "&gt;" to ">",
            "&quot;" to "\"",
            "&apos;" to "'",
            "&nbsp;" to " ",
            "&ndash;" to "–",
            "&mdash;" to "—",
            "&copy;" to "©",
            "&reg;" to "®",
            "&euro;" to "€",
            "&pound;" to "£",
            "&yen;" to "¥",
            "&cent;" to "¢",
            "&deg;" to "°",
            "&amp;" to "&"
        )

        // "&amp;" is replaced last, so "&amp;lt;" becomes the literal text "&lt;", not "<".
        for ((entity, char) in namedEntities) {
            result = result.replace(entity, char)
        }

        return result
    }

    /**
     * Tries plain-text "Label: 3.5" forms first, where only 0–5 in half steps match, and then star
     * images next to a dt label.
     */
    private fun extractRating(html: String, label: String): Double? {
        // Pattern 1: Simple text "Label: X.X"
        val simplePatterns = listOf(
            """$label[:\s]+([0-5](?:\.5)?)""",
            """$label</[^>]*>[^<]*<[^>]*>([0-5](?:\.5)?)"""
        )

        // The first pattern that yields a number wins; later patterns are not tried.
        for (pattern in simplePatterns) {
            val regex = Regex(pattern, RegexOption.IGNORE_CASE)
            regex.find(html)?.groupValues?.getOrNull(1)?.toDoubleOrNull()?.let { return it }
        }

        // Pattern 2: Star images
        val germanLabel = when (label) {
            "Difficulty" -> "Schwierigkeit"
            "Terrain" -> "Gelände"
            else -> label
        }

        // The alt-text forms ("3.5 out of 5") come before the image-file forms, each in English
        // and then German.
        val starPatterns = listOf(
            """$label[^<]*</dt>\s*<dd[^>]*>\s*<span[^>]*>\s*<img[^>]*alt=["'](\d+(?:\.\d+)?)\s+out\s+of\s+5["']""",
            """$germanLabel[^<]*</dt>\s*<dd[^>]*>\s*<span[^>]*>\s*<img[^>]*alt=["'](\d+(?:\.\d+)?)\s+out\s+of\s+5["']""",
            """$label[^<]*</dt>\s*<dd[^>]*>\s*<span[^>]*>\s*<img[^>]*src=["'][^"']*stars(\d+(?:_\d+)?)\.gif["']""",
            """$germanLabel[^<]*</dt>\s*<dd[^>]*>\s*<span[^>]*>\s*<img[^>]*src=["'][^"']*stars(\d+(?:_\d+)?)\.gif["']"""
        )

        for (pattern in starPatterns) {
            val regex = Regex(pattern, setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
            // Returns on the first regex match even if the conversion fails; example:
            // "stars3_5.gif" captures "3_5", which becomes 3.5.
            regex.find(html)?.groupValues?.getOrNull(1)?.let { value ->
                return value.replace("_", ".").toDoubleOrNull()
            }
        }

        return null
    }

    /**
     * Works on a plain substring search over the whole lower-cased page, not only the type field.
     */
    private fun extractGeocacheType(html: String): GeocacheType? {
        val typePatterns = listOf(
            "Traditional" to GeocacheType.TRADITIONAL,
            "Tradi" to GeocacheType.TRADITIONAL,
            "Multi-cache" to GeocacheType.MULTI,
            "Multi" to GeocacheType.MULTI,
            "Mystery" to GeocacheType.MYSTERY,
            "Unknown" to GeocacheType.MYSTERY,
            "Puzzle" to GeocacheType.MYSTERY,
            "EarthCache" to GeocacheType.EARTHCACHE,
            "Earth Cache" to GeocacheType.EARTHCACHE,
            "Letterbox" to GeocacheType.LETTERBOX,
            "CITO" to GeocacheType.CITO,
            "Mega" to GeocacheType.MEGA_EVENT,
            "Giga" to GeocacheType.GIGA_EVENT,
            "Event" to GeocacheType.EVENT,
            "Webcam" to GeocacheType.WEBCAM,
            "Virtual" to GeocacheType.VIRTUAL,
            "Wherigo" to GeocacheType.WHERIGO
        )

        // The list order decides the result: the first listed word found anywhere on the page
        // wins, so earlier entries take precedence over later ones.
        val htmlLower = html.lowercase()
        for ((pattern, type) in typePatterns) {
            if (htmlLower.contains(pattern.lowercase())) {
                return type
            }
        }

        return null
    }

    private fun extractGeocacheSize(html: String): GeocacheSize? {
        // Pattern 1: container image
        val containerPattern = Regex("""container/(\w+)\.gif""", RegexOption.IGNORE_CASE)
        // Any container-image match ends the search: a listed name maps to a size, and an unlisted
        // one returns null without trying the later patterns.
        containerPattern.find(html)?.groupValues?.getOrNull(1)?.let { sizeStr ->
            return when (sizeStr.lowercase()) {
                "micro" -> GeocacheSize.MICRO
                "small" -> GeocacheSize.SMALL
                "regular" -> GeocacheSize.REGULAR
                "large" -> GeocacheSize.LARGE
                "not_chosen" -> GeocacheSize.NOT_CHOSEN
                "virtual" -> GeocacheSize.VIRTUAL
                "other" -> GeocacheSize.OTHER
                "unknown" -> GeocacheSize.NOT_CHOSEN
                else -> null
            }
        }

        // Pattern 2: Parenthetical size value
        val parenPattern = Regex(
            """Größe[^<]*<[^>]*>[^<]*<small>\s*\(([^)]+)\)""",
            setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        )
        // Matches a parenthesised value after the German "Größe" label, for example "(klein)",
        // which parseGermanSize maps to SMALL.
        parenPattern.find(html)?.groupValues?.getOrNull(1)?.let { sizeStr ->
            return parseGermanSize(sizeStr.lowercase().trim())
        }

        // Pattern 3: Fallback - check size keywords
        val sizePatterns = listOf(
            "Micro" to GeocacheSize.MICRO,
            "Small" to GeocacheSize.SMALL,
            "Klein" to GeocacheSize.SMALL,
            "Regular" to GeocacheSize.REGULAR,
            "Normal" to GeocacheSize.REGULAR,
            "Large" to GeocacheSize.LARGE,
            "Groß" to GeocacheSize.LARGE,
            "Not chosen" to GeocacheSize.NOT_CHOSEN,
            "Virtual" to GeocacheSize.VIRTUAL,
            "Other" to GeocacheSize.OTHER
        )

        // Last resort: the first keyword found anywhere in the lower-cased page text (tags left
        // out), in list order, decides the size.
        val htmlLower = stripHtmlTags(html).lowercase()
        for ((pattern, size) in sizePatterns) {
            if (htmlLower.contains(pattern.lowercase())) {
                return size
            }
        }

        return null
    }

    /**
     * Accepts English and German spellings, including both "groß" and "gross"; any other text
     * gives null.
     */
    private fun parseGermanSize(sizeStr: String): GeocacheSize? {
        return when (sizeStr.lowercase()) {
            "not chosen", "nicht gewählt" -> GeocacheSize.NOT_CHOSEN
            "micro", "mikro" -> GeocacheSize.MICRO
            "small", "klein" -> GeocacheSize.SMALL
            "regular", "normal" -> GeocacheSize.REGULAR
            "large", "groß", "gross" -> GeocacheSize.LARGE
            "virtual", "virtuell" -> GeocacheSize.VIRTUAL
            "other", "andere", "sonstige" -> GeocacheSize.OTHER
            "unbekannt" -> GeocacheSize.NOT_CHOSEN
            else -> null
        }
    }

    /**
     * Collects the title attributes of the images in the attributes widget; "blank" placeholders
     * and empty titles are skipped.
     */
    private fun extractAttributes(html: String): List<String> {
        val attributes = mutableListOf<String>()

        // Strategy 1: Extract from Attributes section
        val attributeSectionPattern = Regex(
            """(?:Attribute|Attributes)[^<]*</h3>\s*<div[^>]*class=["']WidgetBody["'][^>]*>(.*?)</div>""",
            setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        )

        // The lazy (.*?) stops at the first closing div after the widget opens, so images in
        // nested divs after that point are not seen.
        attributeSectionPattern.find(html)?.groupValues?.getOrNull(1)?.let { attributeSection ->
            val imgPattern = Regex("""<img[^>]*title=["']([^"']+)["'][^>]*>""", RegexOption.IGNORE_CASE)
            imgPattern.findAll(attributeSection).forEach { match ->
                match.groupValues.getOrNull(1)?.let { title ->
                    val decodedTitle = decodeHTMLEntities(title)
                    // Strategy 1 keeps duplicates; only the fallback below checks for them.
                    if (decodedTitle.lowercase() != "blank" && decodedTitle.isNotEmpty()) {
                        attributes.add(decodedTitle)
                    }
                }
            }
        }

        // Strategy 2: Global search for attribute images (fallback)
        if (attributes.isEmpty()) {
            // Only runs when strategy 1 found nothing; it needs the title to come after the quoted
            // yes/no image path in the same tag, and it uses group 3 for the title.
            val globalPattern = Regex(
                """/images/attributes/([a-z_]+)-(yes|no)\.png"[^>]*title=["']([^"']+)["']""",
                RegexOption.IGNORE_CASE
            )
            globalPattern.findAll(html).forEach { match ->
                match.groupValues.getOrNull(3)?.let { title ->
                    val decodedTitle = decodeHTMLEntities(title)
                    // Skips titles already in the list, so repeated icons appear once.
                    if (decodedTitle.lowercase() != "blank" &&
                        decodedTitle.isNotEmpty() &&
                        !attributes.contains(decodedTitle)
                    ) {
                        attributes.add(decodedTitle)
                    }
                }
            }
        }

        return attributes
    }

    /**
     * Tries labelled decimal pairs such as lat: 50.5, lon: -7.25 first, then
     * hemisphere-degree-minute text.
     */
    private fun extractCoordinates(html: String): Pair<Double, Double>? {
        // Pattern 1: Decimal degrees
        val decimalPattern = Regex(
            """(?:lat(?:itude)?[\"':\s=]+)(-?\d+\.\d+)[,\s]+(?:lon(?:gitude)?|lng)[\"':\s=]+(-?\d+\.\d+)""",
            RegexOption.IGNORE_CASE
        )

        // Both numbers must parse, otherwise the DMS pattern is tried.
        decimalPattern.find(html)?.let { match ->
            val lat = match.groupValues.getOrNull(1)?.toDoubleOrNull()
            val lon = match.groupValues.getOrNull(2)?.toDoubleOrNull()
            if (lat != null && lon != null) {
                return Pair(lat, lon)
            }
        }

        // Pattern 2: DMS (degrees, decimal minutes)
        val dmsPattern = Regex(
            """([NS])\s*(\d+)[°\s]+(\d+\.?\d*)['\s]*\s*([EW])\s*(\d+)[°\s]+(\d+\.?\d*)""",
            RegexOption.IGNORE_CASE
        )

        // Groups 1–3 are the latitude hemisphere, degrees and minutes, and groups 4–6 are the same
        // for longitude.
        dmsPattern.find(html)?.let { match ->
            val latDir = match.groupValues.getOrNull(1)
            val latDeg = match.groupValues.getOrNull(2)
            val latMin = match.groupValues.getOrNull(3)
            val lonDir = match.groupValues.getOrNull(4)
            val lonDeg = match.groupValues.getOrNull(5)
            val lonMin = match.groupValues.getOrNull(6)

            val lat = parseCoordinate(latDir, latDeg, latMin)
            val lon = parseCoordinate(lonDir, lonDeg, lonMin)

            if (lat != null && lon != null) {
                return Pair(lat, lon)
            }
        }

        return null
    }

    /**
     * Returns null if any part is missing or not numeric, which makes extractCoordinates fall
     * through to null.
     */
    private fun parseCoordinate(dir: String?, deg: String?, min: String?): Double? {
        if (dir == null || deg == null || min == null) return null

        val degrees = deg.toDoubleOrNull() ?: return null
        val minutes = min.toDoubleOrNull() ?: return null

        // Minutes are converted to a fraction of a degree; example: N 50° 30.000 gives 50 + 30/60
        // = 50.5, and W 7° 15.000 gives -7.25 after the sign flip below.
        var value = degrees + minutes / 60.0
        if (dir.uppercase() == "S" || dir.uppercase() == "W") {
            value = -value
        }

        return value
    }

    /**
     * Accepts "Placed by", "Hidden by" or "Owner by" text, or the text of an element with class
     * "owner", whichever pattern comes first in the list.
     */
    private fun extractOwner(html: String): String? {
        val patterns = listOf(
            """(?:Placed|Hidden|Owner)[:\s]+by[:\s]+([^<]+)""",
            """class=["']owner["'][^>]*>([^<]+)"""
        )

        for (pattern in patterns) {
            val regex = Regex(pattern, RegexOption.IGNORE_CASE)
            regex.find(html)?.groupValues?.getOrNull(1)?.let { raw ->
                val cleaned = stripHtmlTags(raw).trim()
                if (cleaned.isNotEmpty()) {
                    // The result is cut to at most 20 characters; an empty result after tag
                    // stripping moves on to the next pattern.
                    return cleaned.take(20)
                }
            }
        }

        return null
    }

    /**
     * Removes anything between angle brackets; the captured owner text cannot contain "<", so this
     * mainly trims it.
     */
    private fun stripHtmlTags(text: String): String {
        return text.replace(Regex("<[^>]+>"), "").trim()
    }

    /**
     * Pairs a parsed result with the wall-clock time it was stored, which fetchDetails compares
     * against cacheValidityMs.
     */
    private data class CachedInfo(
        val info: ScrapedGeocacheInfo,
        val fetchedAt: Long
    )
}
