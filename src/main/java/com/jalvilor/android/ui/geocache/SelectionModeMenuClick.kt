package com.jalvilor.android.ui.geocache

import androidx.compose.runtime.MutableState

internal class SelectionModeMenuClick(
    private val viewModel: TripGeocachesViewModel,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // Closes the menu, then enters selection mode; the top bar then shows the delete action.
        showMenu.value = false
        viewModel.toggleSelectionMode()
    }

}
