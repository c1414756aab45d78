/*
 * A no-argument callback whose invocation calls the view model's onShowStatsSheet.
 */
package com.jalvilor.android.ui.tripdetail

internal class SecondaryShowStatsSheet(private val viewModel: TripDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onShowStatsSheet()
    }
}
