/*
 * Lists the entry categories, each with a German label, an icon name and a hex colour, and
 * converts them to and from their API strings.
 */
package com.jalvilor.android.data.local.entity

/**
 * Erlebniskategorie mit Icon und Farbe.
 */
enum class EntryCategory(
    val displayName: String,
    val icon: String,
    val colorHex: String
) {
    MOMENT("Moment", "camera_alt", "6366f1"),
    NATURE("Natur", "eco", "22c55e"),
    FOOD("Essen", "restaurant", "f59e0b"),
    PEOPLE("Menschen", "people", "ec4899"),
    THOUGHT("Gedanken", "chat_bubble", "8b5cf6"),
    CULTURE("Kultur", "account_balance", "0ea5e9"),
    ADVENTURE("Abenteuer", "hiking", "ef4444"),
    REST("Erholung", "hotel", "64748b"),
    TRANSPORT("Unterwegs", "directions_bus", "14b8a6"),
    ACCOMMODATION("Unterkunft", "home", "a855f7"),
    STAGE_MARKER("Etappe", "place", "e57373"),
    TEXT_BLOCK("Text", "notes", "aed581");

    /**
     * The two-word constants become camelCase, so STAGE_MARKER gives "stageMarker"; every other
     * constant is its lowercased name, such as "food".
     */
    fun toApiString(): String = when (this) {
        STAGE_MARKER -> "stageMarker"
        TEXT_BLOCK -> "textBlock"
        else -> name.lowercase()
    }

    companion object {
        /** Wandelt einen API-String in eine Kategorie um; Unbekanntes ergibt MOMENT. */
        fun fromString(value: String?): EntryCategory {
            // Reverses the camelCase spelling before matching, so "stageMarker" becomes
            // "STAGE_MARKER"; null stays null.
            val normalized = value
                ?.replace("stageMarker", "STAGE_MARKER")
                ?.replace("textBlock", "TEXT_BLOCK")
            // The match ignores case, so "FOOD" and "food" both give FOOD.
            return entries.find { it.name.equals(normalized, ignoreCase = true) } ?: MOMENT
        }
    }
}
