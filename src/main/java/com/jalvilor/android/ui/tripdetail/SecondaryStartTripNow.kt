/*
 * A no-argument callback calling the view model's startTripNow, exactly as PrimaryStartTripNow
 * does.
 */
package com.jalvilor.android.ui.tripdetail

internal class SecondaryStartTripNow(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.startTripNow()
    }
}
