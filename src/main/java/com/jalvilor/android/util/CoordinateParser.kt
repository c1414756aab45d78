/*
 * Turns free-text coordinates into a latitude/longitude pair and formats pairs back to text. parse
 * trims the input, then tries three private parsers in a fixed order: degrees with decimal
 * minutes, two plain decimal numbers, then degrees-minutes-seconds. The first non-null result
 * wins. Each parser produces signed decimal degrees, with S and W negative, and rejects latitude
 * outside ±90 or longitude outside ±180. The formatters are separate from parsing and keep no
 * state.
 */
package com.jalvilor.android.util

import java.util.Locale

/**
 * Koordinaten-Parser für Geocaching-Koordinaten
 * 
 * Unterstützte Formate:
 * - Geocaching-Format: N 52° 30.123 E 013° 24.456
 * - Dezimal: 52.50205, 13.40760
 * - DMS: 52°30'07.38"N 013°24'27.36"E
 */
object CoordinateParser {
    data class Coordinates(
        val latitude: Double,
        val longitude: Double
    )

    /**
     * Versucht Koordinaten aus einem String zu parsen.
     * 
     * @param input Der zu parsende String
     * @return Coordinates oder null wenn nicht parsierbar
     */
    fun parse(input: String): Coordinates? {
        val trimmed = input.trim()
        /**
         * Blank or whitespace-only input returns null before any parser runs.
         */
        if (trimmed.isEmpty()) return null

        // Versuche verschiedene Formate
        parseGeocachingFormat(trimmed)?.let { return it }
        parseDecimalFormat(trimmed)?.let { return it }
        parseDMSFormat(trimmed)?.let { return it }

        /**
         * Reached when no format matched, or when each match gave an out-of-range value.
         */
        return null
    }

    /**
     * Parst Geocaching-Format: N 52° 30.123 E 013° 24.456
     */
    private fun parseGeocachingFormat(input: String): Coordinates? {
        // Muster: [N|S] dd° mm.mmm [E|W|O] ddd° mm.mmm
        val pattern = Regex(
            """([NS])\s*(\d{1,2})°?\s*(\d{1,2}[.,]\d+)\s*[''\s]*([EWO])\s*(\d{1,3})°?\s*(\d{1,2}[.,]\d+)""",
            RegexOption.IGNORE_CASE
        )

        // find searches anywhere in the string, so surrounding text is tolerated. Each direction
        // letter must come before its numbers. O is accepted for east and keeps longitude
        // positive.
        val match = pattern.find(input) ?: return null
        val (latDir, latDegStr, latMinStr, lonDir, lonDegStr, lonMinStr) = match.destructured

        val latDeg = latDegStr.toDoubleOrNull() ?: return null
        val latMin = latMinStr.replace(",", ".").toDoubleOrNull() ?: return null
        val lonDeg = lonDegStr.toDoubleOrNull() ?: return null
        val lonMin = lonMinStr.replace(",", ".").toDoubleOrNull() ?: return null

        // Example: N 52° 30.123 gives 52 + 30.123 / 60 = 52.50205, and E 013° 24.456 gives 13 +
        // 24.456 / 60 = 13.4076.
        var latitude = latDeg + latMin / 60.0
        var longitude = lonDeg + lonMin / 60.0

        if (latDir.uppercase() == "S") latitude = -latitude
        if (lonDir.uppercase() == "W") longitude = -longitude

        // The regex allows up to 99 latitude degrees, so this check is what rejects input such as
        // N 95° 00.000.
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            return null
        }

        return Coordinates(latitude, longitude)
    }

    /**
     * Parst Dezimal-Format: 52.50205, 13.40760
     */
    private fun parseDecimalFormat(input: String): Coordinates? {
        // Kommas und Semikolons gelten als Trenner; es müssen genau zwei Zahlen übrig bleiben
        val cleaned = input
            .replace(",", " ")
            .replace(";", " ")
            .split(Regex("""\s+"""))
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // Any other count returns null; for example, 52.5 13.4 7 yields three tokens.
        if (cleaned.size != 2) return null

        val lat = cleaned[0].replace(",", ".").toDoubleOrNull() ?: return null
        val lon = cleaned[1].replace(",", ".").toDoubleOrNull() ?: return null

        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) return null

        return Coordinates(lat, lon)
    }

    /**
     * Parst DMS-Format: 52°30'07.38"N 013°24'27.36"E
     */
    private fun parseDMSFormat(input: String): Coordinates? {
        val pattern = Regex(
            """(\d{1,2})°\s*(\d{1,2})['′]\s*(\d{1,2}[.,]?\d*)[\"″]?\s*([NS])\s*(\d{1,3})°\s*(\d{1,2})['′]\s*(\d{1,2}[.,]?\d*)[\"″]?\s*([EWO])""",
            RegexOption.IGNORE_CASE
        )

        // Here the direction letter follows the seconds, and the degree sign and minute mark are
        // required.
        val match = pattern.find(input) ?: return null
        val (latDegStr, latMinStr, latSecStr, latDir, lonDegStr, lonMinStr, lonSecStr, lonDir) = match.destructured

        val latDeg = latDegStr.toDoubleOrNull() ?: return null
        // Minutes match digits only, so they need no comma replacement. Seconds may carry a comma
        // or dot fraction.
        val latMin = latMinStr.toDoubleOrNull() ?: return null
        val latSec = latSecStr.replace(",", ".").toDoubleOrNull() ?: return null
        val lonDeg = lonDegStr.toDoubleOrNull() ?: return null
        val lonMin = lonMinStr.toDoubleOrNull() ?: return null
        val lonSec = lonSecStr.replace(",", ".").toDoubleOrNull() ?: return null

        // Example: 52°30'07.38"N gives 52 + 30 / 60 + 7.38 / 3600 = 52.50205.
        var latitude = latDeg + latMin / 60.0 + latSec / 3600.0
        var longitude = lonDeg + lonMin / 60.0 + lonSec / 3600.0

        if (latDir.uppercase() == "S") latitude = -latitude
        if (lonDir.uppercase() == "W") longitude = -longitude

        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            return null
        }

        return Coordinates(latitude, longitude)
    }

    /**
     * Formatiert Koordinaten zum Bearbeiten (Geocaching-Format)
     */
    fun formatForEditing(latitude: Double, longitude: Double): String {
        // Zero counts as north or east. Degrees and minutes are taken from the absolute value, so
        // the sign only picks the letter.
        val latDir = if (latitude >= 0) "N" else "S"
        val lonDir = if (longitude >= 0) "E" else "W"
        val absLat = kotlin.math.abs(latitude)
        val absLon = kotlin.math.abs(longitude)
        val latDeg = absLat.toInt()
        // For -33.5 this gives S, 33 degrees and 0.5 * 60 = 30.000 minutes.
        val latMin = (absLat - latDeg) * 60
        val lonDeg = absLon.toInt()
        val lonMin = (absLon - lonDeg) * 60
        // %06.3f zero-pads minutes to six characters (5.5 becomes 05.500), and %03d pads longitude
        // degrees (13 becomes 013). Without a Locale argument the default locale's decimal
        // separator is used, and a comma there is accepted by parseGeocachingFormat.
        return String.format("%s %d° %06.3f %s %03d° %06.3f", latDir, latDeg, latMin, lonDir, lonDeg, lonMin)
    }

    /**
     * Formatiert Koordinaten für die Anzeige (Dezimalformat)
     */
    fun formatDecimal(latitude: Double, longitude: Double): String {
        return String.format("%.6f, %.6f", latitude, longitude)
    }

    /**
     * Formatiert Koordinaten für die Anzeige (N/S/E/W Format)
     */
    fun formatWithDirection(latitude: Double, longitude: Double): String {
        // Absolute values with a hemisphere letter, to four decimals.
        val latDir = if (latitude >= 0) "N" else "S"
        val lonDir = if (longitude >= 0) "E" else "W"
        return String.format("%.4f°%s, %.4f°%s",
            kotlin.math.abs(latitude), latDir,
            kotlin.math.abs(longitude), lonDir)
    }
}
