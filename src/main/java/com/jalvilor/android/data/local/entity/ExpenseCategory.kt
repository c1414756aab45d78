/*
 * Defines a fixed set of expense categories, each with a display label, an icon name and a colour,
 * and converts them to and from a lowercase string form.
 */
package com.jalvilor.android.data.local.entity

/**
 * Expense categories
 */
enum class ExpenseCategory(val displayName: String, val icon: String, val colorHex: String) {
    ACCOMMODATION("Unterkunft", "hotel", "a855f7"),        // Purple
    TRANSPORT("Transport", "directions_car", "3b82f6"),     // Blue
    FOOD("Essen & Trinken", "restaurant", "f59e0b"),        // Orange
    ACTIVITIES("Aktivitäten", "confirmation_number", "ef4444"), // Red
    SHOPPING("Einkäufe", "shopping_bag", "ec4899"),         // Pink
    GROCERIES("Lebensmittel", "shopping_cart", "22c55e"),   // Green
    ENTERTAINMENT("Unterhaltung", "theater_comedy", "8b5cf6"), // Violet
    HEALTH("Gesundheit", "medical_services", "14b8a6"),     // Teal
    COMMUNICATION("Kommunikation", "phone", "6366f1"),      // Indigo
    TIPS("Trinkgeld", "thumb_up", "eab308"),               // Yellow
    FEES("Gebühren", "payments", "64748b"),                // Slate
    OTHER("Sonstiges", "more_horiz", "94a3b8");            // Gray

    /**
     * Gives the lowercase constant name, for example GROCERIES becomes "groceries", which
     * fromString reads back.
     */
    fun toApiString(): String = name.lowercase()

    companion object {
        fun fromString(value: String): ExpenseCategory {
            // Matches case-insensitively, so "Food" gives FOOD; any unknown or empty value falls
            // back to OTHER instead of throwing.
            return entries.find { it.name.equals(value, ignoreCase = true) } ?: OTHER
        }
    }
}
