/*
 * Wraps the view model's call that hides the delete confirmation as a no-argument callback.
 */
package com.jalvilor.android.ui.geocache

internal class HideDeleteConfirmationAction(
    private val viewModel: TripGeocachesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.hideDeleteConfirmation()
    }
}
