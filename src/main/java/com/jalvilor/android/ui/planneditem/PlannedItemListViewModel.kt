/*
 * Reads the trip id from saved state, then streams that trip's planned items from the repository
 * into a StateFlow, regrouping them by type on each emission. Deletions go through the repository,
 * and a failure is shown as an error message until clearError resets it.
 */
package com.jalvilor.android.ui.planneditem

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalvilor.android.data.repository.PlannedItemRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PlannedItemListViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val plannedItemRepository: PlannedItemRepository
) : ViewModel() {

    /**
     * Construction fails with IllegalStateException if the navigation arguments lack a tripId.
     */
    private val tripId: String = checkNotNull(savedStateHandle["tripId"])

    private val _uiState = MutableStateFlow(PlannedItemListUiState())
    val uiState: StateFlow<PlannedItemListUiState> = _uiState.asStateFlow()

    init {
        loadItems()
    }

    private fun loadItems() {
        viewModelScope.launch {
            plannedItemRepository.getItemsForTrip(tripId)
                .collect { items ->
                    val groupedByType = items.groupBy { it.type }
                    // Runs on every repository emission, so the first one clears isLoading; an
                    // empty list yields an empty map.
                    _uiState.update { it.copy(items = items, itemsByType = groupedByType, isLoading = false) }
                }
        }
    }

    fun deleteItem(itemId: String) {
        viewModelScope.launch {
            try {
                // Nothing is removed locally; the list changes only when the collected flow emits
                // again.
                plannedItemRepository.delete(itemId)
            } catch (e: Exception) {
                _uiState.update { it.copy(error = e.message) }
            }
        }
    }

    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
