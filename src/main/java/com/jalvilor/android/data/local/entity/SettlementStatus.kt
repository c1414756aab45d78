/*
 * Settlement progress states, each with a German display label and a camelCase API string that
 * fromString reads back.
 */
package com.jalvilor.android.data.local.entity

/**
 * Settlement represents payments between participants
 */
enum class SettlementStatus(val displayName: String) {
    PENDING("Ausstehend"),
    PARTIALLY_PAID("Teilweise bezahlt"),
    SETTLED("Beglichen");

    fun toApiString(): String = when (this) {
        PENDING -> "pending"
        PARTIALLY_PAID -> "partiallyPaid"
        SETTLED -> "settled"
    }

    companion object {
        fun fromString(value: String?): SettlementStatus {
            return entries.find {
                // Rewrites "partiallyPaid" to the enum name, then compares ignoring case, so
                // "settled" and "SETTLED" both match. Null or unknown text gives PENDING.
                it.name.equals(value?.replace("partiallyPaid", "PARTIALLY_PAID"), ignoreCase = true)
            } ?: PENDING
        }
    }
}
