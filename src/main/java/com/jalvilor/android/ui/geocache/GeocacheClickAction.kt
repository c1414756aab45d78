/*
 * Routes a geocache tap by the current mode: selection mode toggles that cache's selection by
 * reference code, otherwise the cache is selected through the view model.
 */
package com.jalvilor.android.ui.geocache

import androidx.compose.runtime.State
import com.jalvilor.android.domain.model.Geocache

internal class GeocacheClickAction(
    private val viewModel: TripGeocachesViewModel,
    private val uiState: State<TripGeocachesUiState>
) : (Geocache) -> Unit {
    override fun invoke(geocache: Geocache) {
        // The state is read on every tap, so the mode at click time decides the branch.
        if (uiState.value.isSelectionMode) {
            viewModel.toggleGeocacheSelection(geocache.referenceCode)
        } else {
            viewModel.selectGeocache(geocache)
        }
    }
}
