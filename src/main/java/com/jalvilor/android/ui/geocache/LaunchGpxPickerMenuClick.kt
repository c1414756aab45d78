package com.jalvilor.android.ui.geocache

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class LaunchGpxPickerMenuClick(
    private val gpxPickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // The menu closes before the picker opens; the picked document is imported by the
        // launcher's callback.
        showMenu.value = false
        LaunchGpxPickerClick(gpxPickerLauncher)()
    }

}
