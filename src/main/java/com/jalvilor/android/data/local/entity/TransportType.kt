/*
 * Maps each transport kind to an API string, an icon name and a German display label, and
 * fromString turns API or spaced text back into a value, with OTHER for anything it cannot match.
 */
package com.jalvilor.android.data.local.entity

/**
 * Transport types that match the backend API
 */
enum class TransportType {
    CAR,
    TRAIN,
    BUS,
    PLANE,
    FERRY,
    BIKE,
    /**
     * The only constant whose API string differs from its lowercased name, because toApiString
     * drops the underscore: "cablecar".
     */
    CABLE_CAR,
    WALK,
    OTHER;

    /**
     * Convert to lowercase string for API
     */
    fun toApiString(): String = name.lowercase().replace("_", "")

    companion object {
        /**
         * Parse from API string
         */
        fun fromString(value: String): TransportType {
            return try {
                // "cable car" becomes CABLE_CAR here; a string matching no constant makes valueOf
                // throw.
                valueOf(value.uppercase().replace(" ", "_"))
            } catch (e: Exception) {
                // Accepts the underscore-free API form, so "cablecar" gives CABLE_CAR; unknown
                // text gives OTHER.
                values().find { it.toApiString() == value.lowercase() } ?: OTHER
            }
        }
    }

    /**
     * Get icon name for this transport type
     */
    fun getIcon(): String = when (this) {
        CAR -> "car.fill"
        TRAIN -> "tram.fill"
        BUS -> "bus.fill"
        PLANE -> "airplane"
        FERRY -> "ferry.fill"
        BIKE -> "bicycle"
        CABLE_CAR -> "cablecar.fill"
        WALK -> "figure.walk"
        OTHER -> "arrow.right"
    }

    fun getDisplayName(): String = when (this) {
        CAR -> "Auto"
        TRAIN -> "Zug"
        BUS -> "Bus"
        PLANE -> "Flugzeug"
        FERRY -> "Fähre"
        BIKE -> "Fahrrad"
        CABLE_CAR -> "Seilbahn"
        WALK -> "Zu Fuß"
        OTHER -> "Sonstiges"
    }
}
