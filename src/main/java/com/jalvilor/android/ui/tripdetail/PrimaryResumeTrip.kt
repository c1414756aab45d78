/*
 * A no-argument callback that forwards each invocation to the view model's resumeTrip.
 */
package com.jalvilor.android.ui.tripdetail

internal class PrimaryResumeTrip(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.resumeTrip()
    }
}
