/*
 * Backs the expense form for one trip, read from the tripId route argument. It edits the expense
 * named by expenseId when that argument is present. init loads the trip's active participants and
 * any existing expense once, then fills the state and clears isLoading. The update functions each
 * change one field. save validates the form, parses the amounts and then either creates a new
 * expense or updates the loaded one through ExpenseRepository. It ends by setting isSaved, or an
 * error message.
 */
package com.jalvilor.android.ui.expense

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.local.dao.TripParticipantDao
import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.data.repository.ExpenseRepository
import com.jalvilor.android.domain.model.Expense
import com.jalvilor.android.domain.model.toDomain
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Form for a new expense, or for the one named by the route's expenseId.
 */
@HiltViewModel
class AddExpenseViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val expenseRepository: ExpenseRepository,
    private val participantDao: TripParticipantDao
) : ViewModel() {

    private val tripId: String = savedStateHandle["tripId"] ?: ""
    /**
     * A null id means the form creates a new expense.
     */
    private val expenseId: String? = savedStateHandle["expenseId"]

    private val _uiState = MutableStateFlow(AddExpenseUiState())
    val uiState: StateFlow<AddExpenseUiState> = _uiState.asStateFlow()

    /**
     * Set once by init. When it is non-null, save updates this expense instead of creating one.
     */
    private var existing: Expense? = null

    init {
        viewModelScope.launch {
            // first() takes only the flow's first emission, so participants added or removed later
            // do not reach the form.
            val participants = participantDao.getActiveParticipantsForTrip(tripId).first().map { it.toDomain() }
            val expense = expenseId?.let { expenseRepository.getExpenseById(it) }
            existing = expense
            // Defaults for a new expense: the first participant pays and everyone is selected. An
            // existing expense overwrites these below.
            _uiState.update { state ->
                val loaded = state.copy(
                    participants = participants,
                    paidById = participants.firstOrNull()?.id,
                    selectedParticipantIds = participants.map { it.id }.toSet(),
                    isLoading = false
                )
                // An expense without splits keeps everyone selected. Stored split values are
                // trimmed, for example 50.00 becomes "50" and 12.50 becomes "12.5".
                if (expense == null) loaded else loaded.copy(
                    description = expense.description,
                    amount = expense.amount.toPlainString(),
                    currencyCode = expense.currencyCode,
                    category = expense.category,
                    date = expense.date.atZone(ZoneId.systemDefault()).toLocalDate(),
                    paidById = expense.paidById,
                    splitType = expense.splitType,
                    selectedParticipantIds = expense.splits.map { it.participantId }.toSet()
                        .ifEmpty { loaded.selectedParticipantIds },
                    splitValues = expense.splits.associate { it.participantId to it.value.stripTrailingZeros().toPlainString() },
                    notes = expense.notes.orEmpty()
                )
            }
        }
    }

    fun updateDescription(value: String) = _uiState.update { it.copy(description = value, error = null) }
    fun updateAmount(value: String) = _uiState.update { it.copy(amount = value, error = null) }
    fun updateCurrency(value: String) = _uiState.update { it.copy(currencyCode = value) }
    fun updateCategory(value: ExpenseCategory) = _uiState.update { it.copy(category = value) }
    fun updateDate(value: LocalDate) = _uiState.update { it.copy(date = value) }
    fun updatePaidBy(participantId: String) = _uiState.update { it.copy(paidById = participantId) }
    /**
     * Clearing splitValues keeps numbers typed for one split type from being read as values for
     * another.
     */
    fun updateSplitType(value: SplitType) = _uiState.update { it.copy(splitType = value, splitValues = emptyMap()) }
    fun updateSplitValue(participantId: String, value: String) =
        _uiState.update { it.copy(splitValues = it.splitValues + (participantId to value), error = null) }
    fun updateNotes(value: String) = _uiState.update { it.copy(notes = value) }

    /**
     * Tapping a selected id removes it and tapping an unselected one adds it.
     */
    fun toggleParticipant(participantId: String) = _uiState.update {
        val ids = it.selectedParticipantIds
        it.copy(selectedParticipantIds = if (participantId in ids) ids - participantId else ids + participantId)
    }

    fun save() {
        val state = _uiState.value
        // A comma becomes a dot, so "12,50" parses as 12.50. "1.234,5" becomes "1.234.5" and
        // fails, which yields "Ungültiger Betrag".
        val amount = state.amount.replace(",", ".").toBigDecimalOrNull()
        // The checks run in order, and only the first failing one is shown.
        val error = when {
            state.description.isBlank() -> "Bitte eine Beschreibung eingeben"
            amount == null || amount.signum() <= 0 -> "Ungültiger Betrag"
            state.paidById == null -> "Bitte angeben, wer bezahlt hat"
            state.selectedParticipantIds.isEmpty() -> "Bitte mindestens eine Person auswählen"
            else -> null
        }
        // Rechecking amount and paidById lets Kotlin smart-cast them to non-null for the rest of
        // the function.
        if (error != null || amount == null || state.paidById == null) {
            _uiState.update { it.copy(error = error) }
            return
        }
        _uiState.update { it.copy(isSaving = true, error = null) }
        viewModelScope.launch {
            try {
                // The picked day is stored as local midnight in the system time zone.
                val date = state.date.atStartOfDay(ZoneId.systemDefault()).toInstant()
                // Selected ids that are not among the loaded active participants are dropped from
                // the split.
                val splitBetween = state.participants.filter { it.id in state.selectedParticipantIds }
                // Values that do not parse are left out. Entries for deselected participants stay
                // in the map.
                val splitValues = state.splitValues.mapNotNull { (id, value) ->
                    value.replace(",", ".").toBigDecimalOrNull()?.let { id to it }
                }.toMap()
                val old = existing
                // A new expense hands participants and raw values to createExpense. An edit
                // computes its splits itself with calculateSplits before updateExpense.
                if (old == null) expenseRepository.createExpense(
                    tripId = tripId,
                    description = state.description.trim(),
                    amount = amount,
                    currencyCode = state.currencyCode,
                    category = state.category,
                    date = date,
                    paidById = state.paidById,
                    splitType = state.splitType,
                    participants = splitBetween,
                    notes = state.notes.ifBlank { null },
                    splitValues = splitValues
                ) else expenseRepository.updateExpense(
                    // An edit keeps the expense's id and sync fields and takes the new values and
                    // splits.
                    old.copy(
                        description = state.description.trim(),
                        amount = amount,
                        currencyCode = state.currencyCode,
                        category = state.category,
                        date = date,
                        paidById = state.paidById,
                        splitType = state.splitType,
                        splits = expenseRepository.calculateSplits(amount, state.splitType, splitBetween, splitValues),
                        notes = state.notes.ifBlank { null }
                    )
                )
                // Setting isSaved is what makes the screen call onSaved.
                _uiState.update { it.copy(isSaving = false, isSaved = true) }
            } catch (e: Exception) {
                // The error path also clears isSaving, which enables the save button again for a
                // retry.
                _uiState.update { it.copy(isSaving = false, error = e.message ?: "Speichern fehlgeschlagen") }
            }
        }
    }

    fun clearError() = _uiState.update { it.copy(error = null) }
}
