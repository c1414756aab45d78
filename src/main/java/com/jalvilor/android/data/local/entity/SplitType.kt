/*
 * Ways of splitting an expense, each with a German label, an icon name and a camelCase API string
 * that fromString parses back.
 */
package com.jalvilor.android.data.local.entity

enum class SplitType(val displayName: String, val icon: String) {
    EQUAL("Gleichmäßig", "drag_handle"),
    PERCENTAGE("Prozentual", "percent"),
    EXACT_AMOUNT("Feste Beträge", "pin"),
    SHARES("Nach Anteilen", "pie_chart"),
    ITEMIZED("Pro Position", "list");

    fun toApiString(): String = when (this) {
        EQUAL -> "equal"
        PERCENTAGE -> "percentage"
        EXACT_AMOUNT -> "exactAmount"
        SHARES -> "shares"
        ITEMIZED -> "itemized"
    }

    companion object {
        fun fromString(value: String?): SplitType {
            return entries.find {
                // Only "exactAmount" needs rewriting to EXACT_AMOUNT. Other API strings equal
                // their names when case is ignored, and null or unknown input gives EQUAL.
                it.name.equals(value?.replace("exactAmount", "EXACT_AMOUNT"), ignoreCase = true)
            } ?: EQUAL
        }
    }
}
