/*
 * Price tiers 1 to 4, shown as that many euro signs, so EXPENSIVE becomes "€€€".
 */
package com.jalvilor.android.data.local.entity

enum class PriceLevel(val value: Int) {
    BUDGET(1), MODERATE(2), EXPENSIVE(3), LUXURY(4);

    val display: String get() = "€".repeat(value)

    companion object {
        fun fromValue(value: Int?): PriceLevel? =
            entries.find { it.value == value }
    }
}
