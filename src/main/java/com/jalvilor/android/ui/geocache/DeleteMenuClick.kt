/*
 * Click handler for the delete menu entry: it collapses the dropdown by clearing showMenu, then
 * asks the view model for the delete confirmation.
 */
package com.jalvilor.android.ui.geocache

import androidx.compose.runtime.MutableState

internal class DeleteMenuClick(
    private val viewModel: TripGeocachesViewModel,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showMenu.value = false
        viewModel.showDeleteConfirmation()
    }

}
