/*
 * Closes the menu by setting the shared showMenu flag to false, as a no-argument callback.
 */
package com.jalvilor.android.ui.geocache

import androidx.compose.runtime.MutableState

internal class DismissMenuRequest(
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showMenu.value = false
    }

}
