/*
 * Holds a feed's expense summary: participants, expenses, optional settlements, and a total with
 * its formatted text and currency.
 */
package com.jalvilor.android.data.remote.dto

data class FeedExpensesDto(
    val participants: List<FeedParticipantDto> = emptyList(),
    val expenses: List<FeedExpenseDto> = emptyList(),
    val settlements: List<FeedSettlementDto>? = null,
    val totalAmount: Double = 0.0,
    val formattedTotal: String? = null,
    val currency: String = "EUR"
)
