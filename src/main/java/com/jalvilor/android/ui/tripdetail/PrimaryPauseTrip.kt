/*
 * A no-argument callback that forwards each invocation to the view model's pauseTrip.
 */
package com.jalvilor.android.ui.tripdetail

internal class PrimaryPauseTrip(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.pauseTrip()
    }
}
