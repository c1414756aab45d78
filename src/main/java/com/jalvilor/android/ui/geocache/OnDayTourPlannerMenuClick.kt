/*
 * Wraps the caller's day-tour planner callback so the dropdown collapses first, by clearing
 * showMenu, before that callback runs.
 */
package com.jalvilor.android.ui.geocache

import androidx.compose.runtime.MutableState

internal class OnDayTourPlannerMenuClick(
    private val onDayTourPlannerClick: () -> Unit,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showMenu.value = false
        onDayTourPlannerClick()
    }

}
