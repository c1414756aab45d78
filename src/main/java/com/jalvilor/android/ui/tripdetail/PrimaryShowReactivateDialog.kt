/*
 * A no-argument callback whose invocation calls the view model's onShowReactivateDialog.
 */
package com.jalvilor.android.ui.tripdetail

internal class PrimaryShowReactivateDialog(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onShowReactivateDialog()
    }
}
