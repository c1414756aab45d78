/*
 * Lists location sources with German display names. toApiString lowercases the constant name and
 * fromString matches it ignoring case.
 */
package com.jalvilor.android.data.local.entity

/**
 * Source of the location data
 */
enum class TrackPointSource(val displayName: String) {
    SIGNIFICANT("Signifikante Änderung"),
    VISITS("Aufenthalt"),
    STANDARD("Standard");

    fun toApiString(): String = name.lowercase()

    companion object {
        // Null or unknown text falls back to SIGNIFICANT.
        fun fromString(value: String?): TrackPointSource {
            return entries.find { it.name.equals(value, ignoreCase = true) }
                ?: SIGNIFICANT
        }
    }
}
