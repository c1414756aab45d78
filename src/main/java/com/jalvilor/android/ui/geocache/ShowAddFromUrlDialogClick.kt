/*
 * Click callback whose only job is to ask the view model to show the add-from-URL dialog.
 */
package com.jalvilor.android.ui.geocache

internal class ShowAddFromUrlDialogClick(
    private val viewModel: TripGeocachesViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.showAddFromUrlDialog()
    }

}
