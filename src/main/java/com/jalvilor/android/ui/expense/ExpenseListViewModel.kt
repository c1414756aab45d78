/*
 * Builds the expense list state for one trip, using the trip id from the navigation argument
 * tripId. In init it combines the repository's active expenses with the trip's active
 * participants. On every emission it reloads the total and the per-category sums, then writes one
 * updated ExpenseListUiState. Deletion runs in the view model scope and reports failures through
 * the error field, which clearError resets.
 */
package com.jalvilor.android.ui.expense

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.local.dao.TripParticipantDao
import com.jalvilor.android.data.repository.ExpenseRepository
import com.jalvilor.android.domain.model.toDomain
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Lists a trip's expenses with the totals ExpenseRepository computes in the base currency.
 */
@HiltViewModel
class ExpenseListViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val expenseRepository: ExpenseRepository,
    private val participantDao: TripParticipantDao
) : ViewModel() {

    private val tripId: String = savedStateHandle["tripId"] ?: ""

    private val _uiState = MutableStateFlow(ExpenseListUiState())
    val uiState: StateFlow<ExpenseListUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // combine emits only after both flows have emitted once, then again whenever either
            // changes, so isLoading stays true until both sources have delivered.
            combine(
                expenseRepository.getActiveExpensesForTrip(tripId),
                participantDao.getActiveParticipantsForTrip(tripId)
            ) { expenses, participants -> expenses to participants.map { it.toDomain() } }
                .collect { (expenses, participants) ->
                    val total = expenseRepository.getTotalExpensesForTrip(tripId)
                    // Total and category sums are fetched from the repository again on each
                    // emission rather than derived from the list here.
                    val byCategory = expenseRepository.getExpensesByCategory(tripId)
                    // With no expenses the previous base currency code is kept, so an emptied list
                    // does not reset it.
                    _uiState.update {
                        it.copy(
                            expenses = expenses,
                            participants = participants,
                            totalAmount = total,
                            expensesByCategory = byCategory,
                            baseCurrencyCode = expenses.firstOrNull()?.baseCurrencyCode ?: it.baseCurrencyCode,
                            isLoading = false
                        )
                    }
                }
        }
    }

    /**
     * Deletes as ExpenseRepository does it: removed at once when local, flagged once synced.
     */
    fun deleteExpense(expenseId: String) {
        viewModelScope.launch {
            try {
                expenseRepository.deleteExpense(expenseId)
            } catch (e: Exception) {
                // Only failures touch the state here; on success the list changes through the
                // collected flow when the repository emits again.
                _uiState.update { it.copy(error = e.message ?: "Löschen fehlgeschlagen") }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
