/*
 * Maps cache types between enum values, API strings and numeric API type ids, and carries a UI
 * label, icon name and colour for each type. toApiString and fromString round-trip: the three
 * multi-word types use camelCase and all others use their lowercased name. Unknown strings, null
 * and unlisted ids fall back to OTHER.
 */
package com.jalvilor.android.data.local.entity

/**
 * Cache-Typen für Geocaching.
 *
 * API-Werte via [toApiString].
 *
 * API-IDs:
 * - Geocache Types: Traditional (2), Multi (3), Earthcache (137),
 *   Virtual (4), Letterbox (5), Event (6), Mystery (8),
 *   Webcam (11), Cito (13), Mega-Event (453), Giga-Event (7005),
 *   Wherigo (1858), Community Event (3653)
 * - Sizes: Not Chosen (1), Micro (2), Small (3), Regular (4),
 *   Large (5), Virtual (6)
 */
enum class GeocacheType(val displayName: String, val icon: String, val colorHex: String) {
    /**
     * colorHex holds six hex digits without a leading '#'. The four event types share one colour,
     * as do WEBCAM and VIRTUAL, so a colour does not identify a type.
     */
    TRADITIONAL("Tradi", "place", "22c55e"),
    MULTI("Multi", "linear_scale", "f59e0b"),
    MYSTERY("Mystery", "help", "3b82f6"),
    EARTHCACHE("Earthcache", "public", "84cc16"),
    LETTERBOX("Letterbox", "mail", "8b5cf6"),
    EVENT("Event", "event", "ec4899"),
    CITO("CITO", "eco", "14b8a6"),
    MEGA_EVENT("Mega-Event", "star", "ec4899"),
    GIGA_EVENT("Giga-Event", "auto_awesome", "ec4899"),
    WEBCAM("Webcam", "videocam", "64748b"),
    VIRTUAL("Virtual", "visibility", "64748b"),
    WHERIGO("Wherigo", "location_searching", "6366f1"),
    COMMUNITY_EVENT("Community", "groups", "ec4899"),
    OTHER("Sonstige", "place", "94a3b8");

    /** API-kompatibler Wert des Typs */
    fun toApiString(): String {
        return when (this) {
            MEGA_EVENT -> "megaEvent"
            GIGA_EVENT -> "gigaEvent"
            COMMUNITY_EVENT -> "communityEvent"
            else -> name.lowercase()
        }
    }

    companion object {
        fun fromString(value: String?): GeocacheType {
            // The camelCase forms are turned into enum names, e.g. "megaEvent" becomes
            // "MEGA_EVENT" and matches MEGA_EVENT. A display name such as "Tradi" matches no name
            // and yields OTHER.
            val normalized = value
                ?.replace("megaEvent", "MEGA_EVENT")
                ?.replace("gigaEvent", "GIGA_EVENT")
                ?.replace("communityEvent", "COMMUNITY_EVENT")
            return entries.find { it.name.equals(normalized, ignoreCase = true) } ?: OTHER
        }

        /** API-Typ-ID → GeocacheType */
        fun fromApiTypeId(id: Int): GeocacheType = when (id) {
            // Ids not listed, such as 1, map to OTHER.
            2 -> TRADITIONAL
            3 -> MULTI
            137 -> EARTHCACHE
            4 -> VIRTUAL
            5 -> LETTERBOX
            6 -> EVENT
            8 -> MYSTERY
            11 -> WEBCAM
            13 -> CITO
            453 -> MEGA_EVENT
            7005 -> GIGA_EVENT
            1858 -> WHERIGO
            3653 -> COMMUNITY_EVENT
            else -> OTHER
        }
    }
}
