/*
 * A no-argument callback whose invocation calls the view model's onShowEndTripDialog.
 */
package com.jalvilor.android.ui.tripdetail

internal class PrimaryShowEndTripDialog(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onShowEndTripDialog()
    }
}
