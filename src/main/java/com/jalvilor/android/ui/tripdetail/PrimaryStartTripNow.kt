/*
 * A no-argument callback that forwards each invocation to the view model's startTripNow.
 */
package com.jalvilor.android.ui.tripdetail

internal class PrimaryStartTripNow(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.startTripNow()
    }
}
