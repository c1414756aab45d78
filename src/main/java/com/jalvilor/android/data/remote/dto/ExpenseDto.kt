/*
 * Carries one expense as plain values, with its amount, its currency code and an exchange rate to
 * a base currency.
 */
package com.jalvilor.android.data.remote.dto

/**
 * Splits, payer, notes, location and timestamps are nullable, and dates stay unparsed strings.
 */
data class ExpenseDto(
    val id: String,
    val description: String,
    val amount: Double,
    val currencyCode: String,
    val baseCurrencyCode: String,
    val exchangeRate: Double,
    val category: String,
    val date: String,
    val splitType: String,
    val splits: List<ExpenseSplitDto>?,
    val paidById: String?,
    val paidByName: String?,
    val isPaid: Boolean,
    val notes: String?,
    val latitude: Double?,
    val longitude: Double?,
    val locationName: String?,
    val createdAt: String?,
    val modifiedAt: String?,
)
