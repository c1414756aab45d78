/*
 * Holds the day-tour parameters and the last generated tour for one trip, plus a flow of the
 * trip's main targets from GeocachingRepository. Parameter edits replace the state with a tour of
 * null. generateTour loads all trip caches by priority and passes them, with the current main
 * targets and parameters, to DayTourGenerator.
 */
package com.jalvilor.android.ui.geocache

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvilor.android.data.repository.GeocachingRepository
import com.jalvilor.android.domain.model.DayTourGenerator
import com.jalvilor.android.domain.model.DayTourParameters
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
class DayTourPlannerViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val geocachingRepository: GeocachingRepository
) : ViewModel() {

    /**
     * Read once from the navigation arguments; both the main-target flow and tour generation use
     * it.
     */
    private val tripId: String = savedStateHandle.get<String>("tripId") ?: ""

    private val _uiState = MutableStateFlow(DayTourPlannerUiState())
    val uiState: StateFlow<DayTourPlannerUiState> = _uiState.asStateFlow()

    // Main targets of the trip (null until loaded)
    val mainTargets: StateFlow<List<Geocache>?> = geocachingRepository
        .getMainTargetsForTrip(tripId)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * A changed parameter drops the tour shown, which was generated from the old ones.
     */
    fun updateParameters(change: (DayTourParameters) -> DayTourParameters) {
        // The change lambda receives the current parameters, and copy keeps every other field
        // while setting the tour to null.
        _uiState.value = _uiState.value.copy(parameters = change(_uiState.value.parameters), tour = null)
    }

    // Generate the tour around the main targets from the trip's caches
    fun generateTour() {
        viewModelScope.launch {
            val allGeocaches = geocachingRepository.getGeocachesByPriority(tripId)
            // When the main targets have not loaded yet, orEmpty passes an empty list to the
            // generator.
            _uiState.value = _uiState.value.copy(
                tour = DayTourGenerator.generateTour(mainTargets.value.orEmpty(), allGeocaches, _uiState.value.parameters)
            )
        }
    }
}
