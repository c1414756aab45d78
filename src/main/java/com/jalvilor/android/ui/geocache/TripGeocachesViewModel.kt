/*
 * Backs the screen for one trip's geocaches. The trip id comes from saved state, the repository's
 * geocache list for that trip is exposed as a StateFlow, and all other screen state lives in one
 * immutable state object that is replaced through copy. Each UI action either flips flags in that
 * state or launches a repository call in viewModelScope and then writes flags, results or error
 * messages back. Edits to a geocache also patch the selected copy, so a detail view updates
 * without a reload. Errors stay in state until clearError is called.
 */
package com.jalvilor.android.ui.geocache

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.local.entity.GeocacheEquipment
import com.jalvilor.android.data.local.entity.GeocacheType
import com.jalvilor.android.data.parser.GPXContentType
import com.jalvilor.android.data.repository.GeocachingRepository
import com.jalvilor.android.domain.model.Geocache
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class TripGeocachesViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val geocachingRepository: GeocachingRepository
) : ViewModel() {

    /**
     * When the "tripId" key is missing, this falls back to an empty string, and every trip-scoped
     * repository call below receives that value.
     */
    private val tripId: String = savedStateHandle.get<String>("tripId") ?: ""

    // UI State
    private val _uiState = MutableStateFlow(TripGeocachesUiState())
    /**
     * Every mutator replaces the whole value with a copy of the current one, so fields not named
     * in a copy call keep their values. The geocaches flow declared next runs only while
     * collected, stays active 5000 ms after the last collector leaves, and starts as an empty list
     * until the repository emits.
     */
    val uiState: StateFlow<TripGeocachesUiState> = _uiState.asStateFlow()

    // Geocaches flow
    val geocaches: StateFlow<List<Geocache>> = geocachingRepository
        .getGeocachesForTrip(tripId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // View mode toggle
    fun setViewMode(mode: ViewMode) {
        _uiState.value = _uiState.value.copy(viewMode = mode)
    }

    // Filter
    fun setTypeFilter(type: GeocacheType?) {
        // Only stores the choice, null included. The geocaches flow above is not filtered by it.
        _uiState.value = _uiState.value.copy(selectedTypeFilter = type)
    }

    // GPX Content Detection
    suspend fun detectGPXContentType(uri: Uri, contentResolver: ContentResolver): GPXContentType {
        // Suspends, so callers need a coroutine. It passes straight through to the repository and
        // does not touch the UI state.
        return geocachingRepository.detectGPXContentType(uri, contentResolver)
    }

    // Import
    fun importFromGPX(uri: Uri, contentResolver: ContentResolver) {
        viewModelScope.launch {
            // Clears the previous error and result first, so an earlier import's outcome is not
            // shown alongside the new one.
            _uiState.value = _uiState.value.copy(isImporting = true, error = null, importResult = null)

            try {
                // A result carrying errors is still stored, and its messages are joined with
                // newlines into error. For example, errors "a" and "b" become "a\nb".
                val result = geocachingRepository.importGeocachesFromGPX(uri, tripId, contentResolver)
                _uiState.value = _uiState.value.copy(
                    isImporting = false,
                    importResult = result,
                    error = if (result.errors.isNotEmpty()) {
                        result.errors.joinToString("\n")
                    } else null
                )
            } catch (e: Exception) {
                // On an exception, importResult stays null from the reset above, and error falls
                // back to a fixed message when the exception has none.
                _uiState.value = _uiState.value.copy(
                    isImporting = false,
                    error = e.message ?: "Import fehlgeschlagen"
                )
            }
        }
    }

    // Add from URL
    fun showAddFromUrlDialog() {
        // Opening the dialog also wipes text left over from an earlier attempt.
        _uiState.value = _uiState.value.copy(showAddFromUrlDialog = true, urlInput = "")
    }

    fun hideAddFromUrlDialog() {
        _uiState.value = _uiState.value.copy(showAddFromUrlDialog = false, urlInput = "")
    }

    /**
     * Input is stored untrimmed. Trimming happens only when importing.
     */
    fun updateUrlInput(input: String) {
        _uiState.value = _uiState.value.copy(urlInput = input)
    }

    fun importFromURL() {
        // Blank or whitespace-only input returns before anything launches, so the dialog stays
        // open and no flag changes.
        val url = _uiState.value.urlInput.trim()
        if (url.isEmpty()) return

        viewModelScope.launch {
            // The dialog closes before the request, but urlInput is cleared only on success.
            // Reopening the dialog clears the text anyway.
            _uiState.value = _uiState.value.copy(isImporting = true, error = null, showAddFromUrlDialog = false)

            try {
                // On success the imported geocache becomes the selected one.
                val geocache = geocachingRepository.importGeocacheFromURL(url, tripId)
                _uiState.value = _uiState.value.copy(
                    isImporting = false,
                    selectedGeocache = geocache,
                    urlInput = ""
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isImporting = false,
                    error = e.message ?: "Import fehlgeschlagen"
                )
            }
        }
    }

    // Select geocache for detail view
    fun selectGeocache(geocache: Geocache?) {
        // Passing null has the same effect as clearSelection.
        _uiState.value = _uiState.value.copy(selectedGeocache = geocache)
    }

    fun clearSelection() {
        _uiState.value = _uiState.value.copy(selectedGeocache = null)
    }

    // Toggle favorite
    fun toggleFavorite(geocache: Geocache) {
        viewModelScope.launch {
            geocachingRepository.toggleFavorite(geocache.referenceCode)
        }
    }

    // Toggle main target
    fun toggleMainTarget(geocache: Geocache) {
        viewModelScope.launch {
            // The selected copy is flipped from its own current flag (false becomes true), not
            // re-read from the repository.
            geocachingRepository.toggleMainTarget(geocache.referenceCode)

            // Update selected geocache if it's the one being toggled
            if (_uiState.value.selectedGeocache?.referenceCode == geocache.referenceCode) {
                _uiState.value = _uiState.value.copy(
                    selectedGeocache = _uiState.value.selectedGeocache?.let {
                        it.copy(isMainTarget = !it.isMainTarget)
                    }
                )
            }
        }
    }

    // Update priority
    fun updatePriority(geocache: Geocache, priority: Int) {
        viewModelScope.launch {
            // The priority is passed on as given. No range is enforced here.
            geocachingRepository.updatePriority(geocache.referenceCode, priority)

            if (_uiState.value.selectedGeocache?.referenceCode == geocache.referenceCode) {
                _uiState.value = _uiState.value.copy(
                    selectedGeocache = _uiState.value.selectedGeocache?.copy(priority = priority)
                )
            }
        }
    }

    // Update estimated time
    fun updateEstimatedTime(geocache: Geocache, minutes: Int?) {
        viewModelScope.launch {
            // A null value is stored as well, which also clears the estimate on the selected copy.
            geocachingRepository.updateEstimatedTime(geocache.referenceCode, minutes)

            if (_uiState.value.selectedGeocache?.referenceCode == geocache.referenceCode) {
                _uiState.value = _uiState.value.copy(
                    selectedGeocache = _uiState.value.selectedGeocache?.copy(estimatedMinutes = minutes)
                )
            }
        }
    }

    // Update equipment
    fun updateEquipment(geocache: Geocache, equipment: Set<GeocacheEquipment>) {
        viewModelScope.launch {
            // The whole set is replaced, not merged with the stored one.
            geocachingRepository.updateRequiredEquipment(geocache.referenceCode, equipment)

            if (_uiState.value.selectedGeocache?.referenceCode == geocache.referenceCode) {
                _uiState.value = _uiState.value.copy(
                    selectedGeocache = _uiState.value.selectedGeocache?.copy(requiredEquipment = equipment)
                )
            }
        }
    }

    // Toggle single equipment
    fun toggleEquipment(geocache: Geocache, equipment: GeocacheEquipment) {
        // Works from the passed geocache's set, not the selected copy. With {A}, toggling B gives
        // {A, B}, and toggling A gives {}.
        val current = geocache.requiredEquipment
        val new = if (equipment in current) {
            current - equipment
        } else {
            current + equipment
        }
        updateEquipment(geocache, new)
    }

    // Update coordinates
    fun updateCoordinates(geocache: Geocache, latitude: Double, longitude: Double) {
        viewModelScope.launch {
            // Latitude and longitude are forwarded without any range check.
            geocachingRepository.updateCoordinates(geocache.referenceCode, latitude, longitude)

            if (_uiState.value.selectedGeocache?.referenceCode == geocache.referenceCode) {
                _uiState.value = _uiState.value.copy(
                    selectedGeocache = _uiState.value.selectedGeocache?.copy(
                        latitude = latitude,
                        longitude = longitude
                    )
                )
            }
        }
    }

    // Show delete confirmation
    fun showDeleteConfirmation() {
        // Only shows the prompt. The actual deletion happens in deleteAllGeocaches.
        _uiState.value = _uiState.value.copy(showDeleteConfirmation = true)
    }

    fun hideDeleteConfirmation() {
        _uiState.value = _uiState.value.copy(showDeleteConfirmation = false)
    }

    // Delete all geocaches for trip
    fun deleteAllGeocaches() {
        viewModelScope.launch {
            // Deletes report progress through isLoading, while imports use isImporting. The prompt
            // is hidden before the work starts.
            _uiState.value = _uiState.value.copy(isLoading = true, showDeleteConfirmation = false)
            try {
                geocachingRepository.deleteAllForTrip(tripId)
                _uiState.value = _uiState.value.copy(isLoading = false)
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message ?: "Löschen fehlgeschlagen"
                )
            }
        }
    }

    // Multi-selection
    fun toggleSelectionMode() {
        // Turning the mode on keeps any existing ids. Turning it off empties them.
        val newMode = !_uiState.value.isSelectionMode
        _uiState.value = _uiState.value.copy(
            isSelectionMode = newMode,
            selectedGeocacheIds = if (newMode) _uiState.value.selectedGeocacheIds else emptySet()
        )
    }

    /**
     * Unlike the toggle, this always ends with the mode off and no ids.
     */
    fun exitSelectionMode() {
        _uiState.value = _uiState.value.copy(
            isSelectionMode = false,
            selectedGeocacheIds = emptySet()
        )
    }

    fun toggleGeocacheSelection(referenceCode: String) {
        val currentSelection = _uiState.value.selectedGeocacheIds
        // Membership is keyed by referenceCode, so a code can appear at most once. Calling this
        // twice restores the original set.
        val newSelection = if (referenceCode in currentSelection) {
            currentSelection - referenceCode
        } else {
            currentSelection + referenceCode
        }
        _uiState.value = _uiState.value.copy(selectedGeocacheIds = newSelection)
    }

    /**
     * Replaces the selection rather than adding to it, using whatever list the caller passes in.
     */
    fun selectAllGeocaches(geocaches: List<Geocache>) {
        _uiState.value = _uiState.value.copy(
            selectedGeocacheIds = geocaches.map { it.referenceCode }.toSet()
        )
    }

    fun deselectAllGeocaches() {
        _uiState.value = _uiState.value.copy(selectedGeocacheIds = emptySet())
    }

    fun showDeleteSelectedConfirmation() {
        _uiState.value = _uiState.value.copy(showDeleteSelectedConfirmation = true)
    }

    fun hideDeleteSelectedConfirmation() {
        _uiState.value = _uiState.value.copy(showDeleteSelectedConfirmation = false)
    }

    fun deleteSelectedGeocaches() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, showDeleteSelectedConfirmation = false)
            try {
                // Ids are read when the coroutine runs, and each one is looked up and deleted in
                // turn; codes the repository no longer finds are skipped. If a delete throws,
                // earlier deletions stand, the selection mode and ids are kept, and error is set.
                val selectedIds = _uiState.value.selectedGeocacheIds
                selectedIds.forEach { referenceCode ->
                    // Find geocache by referenceCode and delete
                    val geocache = geocachingRepository.getByReferenceCode(referenceCode)
                    if (geocache != null) {
                        geocachingRepository.delete(geocache)
                    }
                }
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    isSelectionMode = false,
                    selectedGeocacheIds = emptySet()
                )
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message ?: "Löschen fehlgeschlagen"
                )
            }
        }
    }

    // Clear error
    fun clearError() {
        // Only the error is cleared. importResult and the other fields stay as they are.
        _uiState.value = _uiState.value.copy(error = null)
    }

    // Clear import result
    fun clearImportResult() {
        // Clears only the stored import result. Any joined error text from it remains until
        // clearError.
        _uiState.value = _uiState.value.copy(importResult = null)
    }
}
