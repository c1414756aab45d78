/*
 * Holds the add-entry form and saves it through EntryRepository. Each edit swaps the StateFlow
 * value for a modified copy. saveEntry snapshots the form, then in viewModelScope resolves today's
 * stage and creates the entry, setting isSaved or error.
 */
package com.jalvilor.android.ui.entry

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.repository.EntryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class AddEntryViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val entryRepository: EntryRepository,
) : ViewModel() {

    /**
     * The route's "tripId"; the entry goes to a stage of that trip's day for today.
     */
    private val tripId: String = savedStateHandle["tripId"] ?: ""

    private val _uiState = MutableStateFlow(AddEntryUiState())
    val uiState: StateFlow<AddEntryUiState> = _uiState.asStateFlow()

    fun updateText(text: String) {
        _uiState.update { it.copy(text = text) }
    }

    fun addPhoto(assetId: String) {
        // Appending keeps duplicates, so adding the same id twice lists it twice.
        _uiState.update { it.copy(photoAssetIds = it.photoAssetIds + assetId) }
    }

    fun removePhoto(assetId: String) {
        // List minus drops only the first match, so a twice-added id needs two removals.
        _uiState.update { it.copy(photoAssetIds = it.photoAssetIds - assetId) }
    }

    fun saveEntry() {
        // The form is read before launching, so edits made during the save are not sent.
        val state = _uiState.value
        // Blank text with zero photos saves nothing; for example, "   " with no photos returns
        // here.
        if (state.text.isBlank() && state.photoAssetIds.isEmpty()) return

        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true) }
            try {
                // The stage is resolved for the device's current date first; a throw from either
                // call lands in the catch.
                entryRepository.createEntry(
                    stageId = entryRepository.getOrCreateStageId(tripId, LocalDate.now()),
                    text = state.text,
                    photoAssetIds = state.photoAssetIds,
                )
                _uiState.update { it.copy(isSaving = false, isSaved = true) }
            } catch (e: Exception) {
                // isSaved stays false; error is null if the exception carries no message.
                _uiState.update { it.copy(isSaving = false, error = e.message) }
            }
        }
    }
}
