package com.jalvilor.android.ui.geocache

internal class ToggleViewModeClick(
    private val viewModel: TripGeocachesViewModel
) : () -> Unit {

    /**
     * Reads the mode at click time and switches to the other one.
     */
    override fun invoke() {
        viewModel.setViewMode(
            if (viewModel.uiState.value.viewMode == ViewMode.LIST) {
                ViewMode.MAP
            } else {
                ViewMode.LIST
            }
        )
    }

}
