/*
 * Loads one journal entry by the route's entryId and exposes it as detail state. Collection starts
 * on construction and runs for the ViewModel's lifetime. deleteEntry asks the repository to remove
 * it and records any failure message.
 */
package com.jalvilor.android.ui.entry

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.repository.EntryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class EntryDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val entryRepository: EntryRepository,
) : ViewModel() {

    /**
     * A missing route argument falls back to an empty id, which is still sent to the repository.
     */
    private val entryId: String = savedStateHandle["entryId"] ?: ""

    private val _uiState = MutableStateFlow(EntryDetailUiState())
    val uiState: StateFlow<EntryDetailUiState> = _uiState.asStateFlow()

    init {
        loadEntry()
    }

    private fun loadEntry() {
        viewModelScope.launch {
            // Every emission, including null, replaces entry and clears isLoading.
            entryRepository.getEntryById(entryId).collect { entry ->
                _uiState.update { it.copy(entry = entry, isLoading = false) }
            }
        }
    }

    fun deleteEntry() {
        viewModelScope.launch {
            try {
                // Success changes no state here; only a failure sets error.
                entryRepository.deleteEntry(entryId)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }
}
