/*
 * A no-argument callback whose invocation calls the view model's onShowDeleteTripDialog.
 */
package com.jalvilor.android.ui.tripdetail

internal class PrimaryShowDeleteTripDialog(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onShowDeleteTripDialog()
    }
}
