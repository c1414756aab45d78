package com.jalvilor.android.data.local.entity

/**
 * Travel modes that match the backend API
 */
enum class TravelMode(val displayName: String, val icon: String) {
    WALKING("Zu Fuß", "directions_walk"),
    CAR("Auto", "directions_car"),
    TRAIN("Zug", "train"),
    BUS("Bus", "directions_bus"),
    PLANE("Flugzeug", "flight"),
    FERRY("Fähre", "directions_boat"),
    BICYCLE("Fahrrad", "directions_bike"),
    OTHER("Sonstige", "arrow_forward");

    /**
     * Convert to lowercase string for API
     */
    fun toApiString(): String = name.lowercase()

    companion object {
        /**
         * Parse from API string (case-insensitive)
         */
        fun fromString(value: String?): TravelMode {
            // A null, empty or unknown value never throws; it falls back to OTHER. Matching uses
            // constant names, so "walking" works but "walk" does not.
            return values().find { it.name.equals(value, ignoreCase = true) }
                ?: OTHER
        }
    }
}
