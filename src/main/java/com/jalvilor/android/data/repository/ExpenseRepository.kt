package com.jalvilor.android.data.repository

import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.domain.model.Expense
import com.jalvilor.android.domain.model.ExpenseSplit
import com.jalvilor.android.domain.model.TripParticipant
import java.math.BigDecimal
import java.time.Instant
import kotlinx.coroutines.flow.Flow

interface ExpenseRepository {

    fun getExpensesForTrip(tripId: String): Flow<List<Expense>>

    /**
     * A second list alongside getExpensesForTrip, filtered to the trip's active expenses.
     */
    fun getActiveExpensesForTrip(tripId: String): Flow<List<Expense>>

    suspend fun getExpenseById(id: String): Expense?

    suspend fun getTotalExpensesForTrip(tripId: String): BigDecimal

    /**
     * Each category maps to a BigDecimal sum for the trip, keeping monetary values exact.
     */
    suspend fun getExpensesByCategory(tripId: String): Map<ExpenseCategory, BigDecimal>

    /**
     * The splitType and participants together describe how the amount is shared across the trip;
     * splitValues holds the participant's percentage, shares or exact amount (see calculateSplits).
     */
    suspend fun createExpense(
        tripId: String,
        description: String,
        amount: BigDecimal,
        currencyCode: String,
        category: ExpenseCategory,
        date: Instant,
        paidById: String,
        splitType: SplitType,
        participants: List<TripParticipant>,
        notes: String? = null,
        splitValues: Map<String, BigDecimal> = emptyMap()
    ): Expense

    /**
     * A participant missing from values gets an equal percentage, one share or an equal amount.
     */
    fun calculateSplits(
        totalAmount: BigDecimal,
        splitType: SplitType,
        participants: List<TripParticipant>,
        values: Map<String, BigDecimal> = emptyMap()
    ): List<ExpenseSplit>

    suspend fun updateExpense(expense: Expense)

    suspend fun deleteExpense(expenseId: String)
}
