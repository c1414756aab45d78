/*
 * Trip categories, each with a German label and an icon name, converted to and from the lowercase
 * strings used by the API.
 */
package com.jalvilor.android.data.local.entity

/**
 * Trip type categories
 */
enum class TripType(val displayName: String, val icon: String) {
    ROADTRIP("Rundreise", "directions_car"),
    CITYTRIP("St\u00e4dtereise", "location_city"),
    TREKKING("Trekking", "hiking"),
    BACKPACKING("Backpacking", "backpack"),
    BEACH("Strandurlaub", "beach_access"),
    ADVENTURE("Abenteuer", "terrain"),
    CULTURAL("Kulturreise", "museum"),
    WELLNESS("Wellness", "spa"),
    CRUISE("Kreuzfahrt", "directions_boat"),
    SKIING("Skiurlaub", "downhill_skiing"),
    SAFARI("Safari", "pets"),
    OTHER("Sonstige", "place");

    companion object {
        fun fromString(value: String?): TripType {
            // Matches the constant name case-insensitively, so "roadtrip" or "RoadTrip" gives
            // ROADTRIP; null or unknown values fall back to OTHER.
            return entries.find { it.name.equals(value, ignoreCase = true) } ?: OTHER
        }
    }

    fun toApiString(): String = name.lowercase()
}
