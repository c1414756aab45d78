/*
 * Asks the view model for the delete confirmation without touching any menu state, unlike
 * DeleteMenuClick.
 */
package com.jalvilor.android.ui.geocache

internal class ShowDeleteConfirmationClick(
    private val viewModel: TripGeocachesViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.showDeleteConfirmation()
    }

}
