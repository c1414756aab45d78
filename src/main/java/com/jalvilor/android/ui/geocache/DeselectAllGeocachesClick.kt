/*
 * Zero-argument click callback that forwards straight to the view model's deselectAllGeocaches and
 * holds no state of its own.
 */
package com.jalvilor.android.ui.geocache

internal class DeselectAllGeocachesClick(
    private val viewModel: TripGeocachesViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.deselectAllGeocaches()
    }

}
