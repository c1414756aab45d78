/*
 * Flips the shared Boolean state each call, so two calls restore its original value.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.runtime.MutableState

internal class ToggleExpanded(private val isExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        isExpanded.value = !isExpanded.value
    }
}
