/*
 * A one-argument callback that passes each received segment unchanged to the view model's
 * onSegmentSelected.
 */
package com.jalvilor.android.ui.tripdetail

internal class SecondarySegmentSelected(private val viewModel: TripDetailViewModel) :
    (TripDetailSegment) -> Unit {
    override fun invoke(segment: TripDetailSegment) {
        viewModel.onSegmentSelected(segment)
    }
}
