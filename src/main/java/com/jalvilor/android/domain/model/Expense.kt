package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.data.local.entity.SyncStatus
import java.math.BigDecimal
import java.time.Instant

/**
 * Domain model for expenses
 */
data class Expense(
    val id: String,
    val tripId: String,
    val description: String,
    val category: ExpenseCategory = ExpenseCategory.OTHER,
    val amount: BigDecimal,
    val currencyCode: String,
    val exchangeRate: BigDecimal = BigDecimal.ONE,
    val baseCurrencyCode: String = "EUR",
    val date: Instant,
    val splitType: SplitType = SplitType.EQUAL,
    val splits: List<ExpenseSplit> = emptyList(),
    val paidById: String? = null,
    val paidByName: String? = null,
    val receiptPhotoAssetId: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationName: String? = null,
    val notes: String? = null,
    val isPaid: Boolean = true,
    val linkedEntryId: String? = null,
    val linkedPlannedItemId: String? = null,
    val markedForDeletion: Boolean = false,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val createdAt: Instant = Instant.now(),
    val modifiedAt: Instant = Instant.now()
) {
    /**
     * Converts by multiplying, so exchangeRate is base-currency units per one unit of
     * currencyCode. For example, 10 USD at a rate of 0.92 gives 9.20 in the base currency. The
     * default rate of ONE keeps same-currency expenses unchanged.
     */
    val amountInBaseCurrency: BigDecimal
        get() = amount.multiply(exchangeRate)

    /**
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    fun formattedAmount(): String =
        "${getCurrencySymbol(currencyCode)}${String.format("%.2f", amount)}"

    fun formattedBaseCurrencyAmount(): String =
        if (currencyCode == baseCurrencyCode) {
            // Reuses the original amount without applying exchangeRate, so the shown value is
            // unaffected even if the rate isn't ONE.
            formattedAmount()
        } else {
            "${getCurrencySymbol(baseCurrencyCode)}${String.format("%.2f", amountInBaseCurrency)}"
        }

    /**
     * Multi-letter symbols carry a trailing space so the number doesn't run into them, giving
     * output like "CHF 12.50". Unknown codes fall back to the raw code plus a space.
     */
    private fun getCurrencySymbol(code: String): String = when (code) {
        "EUR" -> "€"
        "USD" -> "$"
        "GBP" -> "£"
        "CHF" -> "CHF "
        "JPY" -> "¥"
        "CZK" -> "Kč "
        "PLN" -> "zł "
        "SEK", "NOK", "DKK" -> "kr "
        else -> "$code "
    }
}
