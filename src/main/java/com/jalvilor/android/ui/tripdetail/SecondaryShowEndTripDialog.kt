/*
 * A no-argument callback calling onShowEndTripDialog, the same as PrimaryShowEndTripDialog.
 */
package com.jalvilor.android.ui.tripdetail

internal class SecondaryShowEndTripDialog(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onShowEndTripDialog()
    }
}
