package com.jalvilor.android.ui.geocache

/**
 * Forwards only the hide call; this action never deletes anything itself.
 */
private class HideDeleteConfirmationAction(
    private val viewModel: TripGeocachesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.hideDeleteConfirmation()
    }
}
