package com.jalvilor.android.ui.geocache

internal class SelectionIconButtonClick(
    private val viewModel: TripGeocachesViewModel
) : () -> Unit {

    /**
     * Only asks for confirmation; the selected geocaches are deleted once it is confirmed.
     */
    override fun invoke() {
        viewModel.showDeleteSelectedConfirmation()
    }

}
