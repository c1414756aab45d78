package com.jalvilor.android.data.local.entity

/**
 * Weather preference for POIs and daily schedules during trip planning.
 */
enum class WeatherPreference(
    val displayName: String,
    val icon: String,
    val colorHex: String
) {
    /**
     * Prefer good weather
     */
    GOOD_WEATHER("Sch\u00f6nwetter", "wb_sunny", "f59e0b"),

    /**
     * Prefer bad weather
     */
    BAD_WEATHER("Schlechtwetter", "rainy", "3b82f6"),

    /**
     * No preference: matches any weather
     */
    ANY_WEATHER("Egal", "circle", "94a3b8");

    /**
     * Check if this preference matches a given weather condition
     */
    fun matches(condition: WeatherCondition): Boolean = when (this) {
        ANY_WEATHER -> true
        // CLOUDY is listed both here and under BAD_WEATHER, so it matches both preferences.
        GOOD_WEATHER -> condition in listOf(
            WeatherCondition.SUNNY,
            WeatherCondition.PARTLY_CLOUDY,
            WeatherCondition.CLOUDY,
            WeatherCondition.WINDY,
            WeatherCondition.MIST
        )
        // FOG is counted as bad weather, while MIST is counted as good.
        BAD_WEATHER -> condition in listOf(
            WeatherCondition.RAIN,
            WeatherCondition.HEAVY_RAIN,
            WeatherCondition.DRIZZLE,
            WeatherCondition.THUNDERSTORM,
            WeatherCondition.SNOW,
            WeatherCondition.SLEET,
            WeatherCondition.FOG,
            WeatherCondition.CLOUDY // Cloudy is borderline, can go either way
        )
    }

    companion object {
        fun fromString(value: String?): WeatherPreference {
            return entries.find {
                // The camelCase API values are translated to enum names first. Null or
                // unrecognised input becomes ANY_WEATHER, which matches every condition.
                it.name.equals(value?.replace("goodWeather", "GOOD_WEATHER")
                    ?.replace("badWeather", "BAD_WEATHER")
                    ?.replace("anyWeather", "ANY_WEATHER"), ignoreCase = true)
            } ?: ANY_WEATHER
        }
    }

    /**
     * These strings are exactly the ones fromString rewrites, so the two must change together.
     */
    fun toApiString(): String = when (this) {
        GOOD_WEATHER -> "goodWeather"
        BAD_WEATHER -> "badWeather"
        ANY_WEATHER -> "anyWeather"
    }
}
