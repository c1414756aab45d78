/*
 * Carries an expense upload's reply: the expense id and whether it succeeded.
 */
package com.jalvilor.android.data.remote.dto

data class ExpenseUploadResponse(
    val expenseId: String,
    val success: Boolean
)
