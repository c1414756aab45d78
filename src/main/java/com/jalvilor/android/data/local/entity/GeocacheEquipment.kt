/*
 * Converts the equipment a geocache needs between enum values, a comma-separated storage string
 * and free-text keywords. toRawString writes enum names joined by commas, and fromRawString reads
 * that string back. detectFromText instead infers a set of entries from arbitrary description
 * text.
 */
package com.jalvilor.android.data.local.entity

/**
 * Für Geocaching benötigte Ausrüstung.
 */
enum class GeocacheEquipment(val displayName: String, val icon: String) {
    ROPE("Seil/Klettern", "hiking"),
    WADERS("Wathose", "water"),
    BOAT("Boot/Kanu", "directions_boat"),
    FLASHLIGHT("Taschenlampe", "flashlight_on"),
    LADDER("Leiter", "construction"),
    DIVING("Tauchen", "scuba_diving"),
    SPECIAL_TOOL("Spezialwerkzeug", "handyman"),
    UV_LIGHT("UV-Lampe", "lightbulb"),
    MAGNET("Magnet", "attractions"),
    MIRROR("Spiegel", "flip");

    /** API-kompatibler Wert (lowercase) */
    fun toApiString(): String = name.lowercase()

    companion object {
        /** Schlüsselwörter für automatische Erkennung aus Freitext */
        private val detectionKeywords: Map<GeocacheEquipment, List<String>> = mapOf(
            ROPE to listOf("seil", "klettern", "climbing", "rope", "abseil", "abseilen", "t5", "baumklettern"),
            WADERS to listOf("wathose", "waders", "wade", "wasserdicht", "waten"),
            BOAT to listOf("boot", "kanu", "kayak", "boat", "schwimmen", "paddel", "canoe"),
            FLASHLIGHT to listOf("taschenlampe", "nacht", "night", "flashlight", "torch", "nachts", "dunkelheit"),
            LADDER to listOf("leiter", "ladder", "steighilfe"),
            DIVING to listOf("tauchen", "diving", "schnorchel", "snorkel", "unterwasser"),
            SPECIAL_TOOL to listOf("werkzeug", "tool", "schraubendreher", "screwdriver", "zange", "spezialwerkzeug"),
            UV_LIGHT to listOf("uv", "schwarzlicht", "ultraviolet", "uv-lampe", "uv-licht"),
            MAGNET to listOf("magnet", "magnetisch"),
            MIRROR to listOf("spiegel", "mirror", "teleskopspiegel")
        )

        // Compares against the enum name only, ignoring case, so "rope" gives ROPE, while the
        // display name "Seil/Klettern" or an unknown value gives null.
        fun fromString(value: String?): GeocacheEquipment? =
            entries.find { it.name.equals(value, ignoreCase = true) }

        fun fromRawString(raw: String?): Set<GeocacheEquipment> {
            if (raw.isNullOrBlank()) return emptySet()
            // Tokens are trimmed before lookup, and unknown tokens are dropped, so "ROPE,
            // magnet,foo" gives {ROPE, MAGNET}.
            return raw.split(",").mapNotNull { fromString(it.trim()) }.toSet()
        }

        fun toRawString(equipment: Set<GeocacheEquipment>): String? {
            // An empty set becomes null rather than "", and fromRawString turns both null and
            // blank back into an empty set.
            if (equipment.isEmpty()) return null
            return equipment.joinToString(",") { it.name }
        }

        /** Erkenne benötigte Ausrüstung aus Freitext */
        fun detectFromText(text: String?): Set<GeocacheEquipment> {
            if (text.isNullOrBlank()) return emptySet()
            // The keyword lists are all lowercase, so lowercasing the text once makes matching
            // case-insensitive.
            val lower = text.lowercase()
            // Matching is plain substring containment, so "Nachtcache" hits FLASHLIGHT via
            // "nacht". An entry whose keywords match several times still appears once in the
            // result.
            return detectionKeywords.entries
                .filter { (_, keywords) -> keywords.any { lower.contains(it) } }
                .map { it.key }
                .toSet()
        }
    }
}
