/*
 * Holds the expense list screen's state: the loaded expenses and participants, their overall total
 * and per-category sums as BigDecimal, the base currency code, and loading and error flags.
 */
package com.jalvilor.android.ui.expense

import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.domain.model.Expense
import com.jalvilor.android.domain.model.TripParticipant
import java.math.BigDecimal

/**
 * Defaults describe the state before any data arrives: isLoading true, no expenses, a zero total,
 * an empty category map and EUR as the base currency.
 */
data class ExpenseListUiState(
    val expenses: List<Expense> = emptyList(),
    val participants: List<TripParticipant> = emptyList(),
    val totalAmount: BigDecimal = BigDecimal.ZERO,
    val expensesByCategory: Map<ExpenseCategory, BigDecimal> = emptyMap(),
    val baseCurrencyCode: String = "EUR",
    val isLoading: Boolean = true,
    val error: String? = null
)
