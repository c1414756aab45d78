/*
 * Holds one expense record: amount and currency, an optional base-currency conversion with
 * preformatted text, the payer, per-participant splits, location and links to related items.
 */
package com.jalvilor.android.data.remote.dto

/**
 * Only id, description, amount and category are required; currencyCode defaults to "EUR", isPaid
 * defaults to false and every other field defaults to null.
 */
data class FeedExpenseDto(
    val id: String,
    val description: String,
    val amount: Double,
    val amountInBaseCurrency: Double? = null,
    val currencyCode: String = "EUR",
    val baseCurrencyCode: String? = null,
    val exchangeRate: Double? = null,
    val formattedAmount: String? = null,
    val formattedAmountInBaseCurrency: String? = null,
    val category: String,
    val date: String? = null,
    val isPaid: Boolean = false,
    val notes: String? = null,
    val splitType: String? = null,
    val payer: FeedPayerDto? = null,
    val splits: List<FeedExpenseSplitDto>? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationName: String? = null,
    val linkedEntryId: String? = null,
    val linkedPlannedItemId: String? = null,
    val createdAt: String? = null,
    val modifiedAt: String? = null,
)
