/*
 * Maps container sizes between enum values, API strings and numeric API size ids. Unknown or null
 * input falls back to OTHER instead of null.
 */
package com.jalvilor.android.data.local.entity

/**
 * Container-Größen für Geocaching.
 * API-Werte: notChosen, micro, small, regular, large, virtual, other
 */
enum class GeocacheSize(val displayName: String, val shortName: String) {
    MICRO("Micro", "M"),
    SMALL("Small", "S"),
    REGULAR("Regular", "R"),
    LARGE("Large", "L"),
    NOT_CHOSEN("Unbekannt", "?"),
    VIRTUAL("Virtual", "V"),
    OTHER("Sonstige", "?");

    /** API-kompatibler Wert der Größe */
    fun toApiString(): String {
        return when (this) {
            // Only NOT_CHOSEN needs camelCase, and every other entry uses its lowercased name,
            // e.g. MICRO gives "micro".
            NOT_CHOSEN -> "notChosen"
            else -> name.lowercase()
        }
    }

    companion object {
        fun fromString(value: String?): GeocacheSize {
            // Rewrites the camelCase API value to the enum name before the case-insensitive
            // lookup.
            val normalized = value?.replace("notChosen", "NOT_CHOSEN")
            return entries.find { it.name.equals(normalized, ignoreCase = true) } ?: OTHER
        }

        /** API-Größen-ID → GeocacheSize */
        fun fromApiSizeId(id: Int): GeocacheSize = when (id) {
            // Any id outside 1 to 6 maps to OTHER.
            2 -> MICRO
            3 -> SMALL
            4 -> REGULAR
            5 -> LARGE
            6 -> VIRTUAL
            1 -> NOT_CHOSEN
            else -> OTHER
        }
    }
}
