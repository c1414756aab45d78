/*
 * Daily weather conditions with German labels and icon names, mapped to and from API strings where
 * the two-word constants use camelCase.
 */
package com.jalvilor.android.data.local.entity

/**
 * Weather conditions for tracking daily weather
 */
enum class WeatherCondition(val displayName: String, val icon: String) {
    SUNNY("Sonnig", "wb_sunny"),
    PARTLY_CLOUDY("Teilweise bew\u00f6lkt", "partly_cloudy_day"),
    CLOUDY("Bew\u00f6lkt", "cloud"),
    RAIN("Regen", "rainy"),
    HEAVY_RAIN("Starkregen", "thunderstorm"),
    DRIZZLE("Nieselregen", "grain"),
    THUNDERSTORM("Gewitter", "flash_on"),
    SNOW("Schnee", "ac_unit"),
    SLEET("Schneeregen", "weather_mix"),
    FOG("Nebel", "foggy"),
    MIST("Dunst", "blur_on"),
    WINDY("Windig", "air");

    companion object {
        fun fromString(value: String?): WeatherCondition {
            return entries.find {
                // Rewrites the camelCase API forms to constant names before the case-insensitive
                // match, so "partlyCloudy" becomes PARTLY_CLOUDY; null or unknown values fall back
                // to CLOUDY.
                it.name.equals(value?.replace("partlyCloudy", "PARTLY_CLOUDY")
                    ?.replace("heavyRain", "HEAVY_RAIN"), ignoreCase = true)
            } ?: CLOUDY
        }
    }

    /**
     * Inverse of fromString: the two-word constants give camelCase, all others their lowercase
     * name, e.g. SUNNY gives "sunny".
     */
    fun toApiString(): String = when (this) {
        PARTLY_CLOUDY -> "partlyCloudy"
        HEAVY_RAIN -> "heavyRain"
        else -> name.lowercase()
    }
}
