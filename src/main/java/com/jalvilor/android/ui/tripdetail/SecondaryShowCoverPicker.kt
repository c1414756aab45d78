/*
 * A no-argument callback whose invocation calls the view model's onShowCoverPicker.
 */
package com.jalvilor.android.ui.tripdetail

internal class SecondaryShowCoverPicker(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onShowCoverPicker()
    }
}
