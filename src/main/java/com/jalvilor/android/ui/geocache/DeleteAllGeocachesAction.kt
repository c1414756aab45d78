/*
 * Wraps the view model's delete-all request as a no-argument callback.
 */
package com.jalvilor.android.ui.geocache

internal class DeleteAllGeocachesAction(
    private val viewModel: TripGeocachesViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteAllGeocaches()
    }
}
