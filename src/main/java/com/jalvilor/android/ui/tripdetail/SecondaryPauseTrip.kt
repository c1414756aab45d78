/*
 * A no-argument callback calling the view model's pauseTrip, exactly as PrimaryPauseTrip does.
 */
package com.jalvilor.android.ui.tripdetail

internal class SecondaryPauseTrip(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.pauseTrip()
    }
}
