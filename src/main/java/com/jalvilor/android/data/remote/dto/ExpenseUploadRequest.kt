/*
 * Fields sent when uploading an expense; they match ExpenseDto except that paidByName, createdAt
 * and modifiedAt are absent.
 */
package com.jalvilor.android.data.remote.dto

/**
 * Splits reuse ExpenseSplitDto, so each split carries its own calculatedAmount.
 */
data class ExpenseUploadRequest(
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
    val isPaid: Boolean,
    val notes: String?,
    val latitude: Double?,
    val longitude: Double?,
    val locationName: String?,
)
