package com.jalvilor.android.ui.expense

import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.domain.model.TripParticipant
import java.time.LocalDate

/**
 * Form fields stay raw strings so partial input like "12." survives typing; amount is parsed only
 * on save. date defaults to today when the state is built, and isLoading starts true until
 * participants arrive. splitValues holds, by participant id, the typed percentage, shares or exact
 * amount the split type needs; a participant without one gets the equal part.
 */
data class AddExpenseUiState(
    val description: String = "",
    val amount: String = "",
    val currencyCode: String = "EUR",
    val category: ExpenseCategory = ExpenseCategory.OTHER,
    val date: LocalDate = LocalDate.now(),
    val paidById: String? = null,
    val splitType: SplitType = SplitType.EQUAL,
    val selectedParticipantIds: Set<String> = emptySet(),
    val splitValues: Map<String, String> = emptyMap(),
    val notes: String = "",
    val participants: List<TripParticipant> = emptyList(),
    val availableCurrencies: List<String> = listOf("EUR", "USD", "GBP", "CHF", "SEK", "NOK", "DKK", "PLN", "CZK"),
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val isSaved: Boolean = false,
    val error: String? = null
)
