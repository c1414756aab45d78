/*
 * A no-argument callback calling the view model's resumeTrip, exactly as PrimaryResumeTrip does.
 */
package com.jalvilor.android.ui.tripdetail

internal class SecondaryResumeTrip(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resumeTrip()
    }
}
