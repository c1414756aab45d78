/*
 * Click callback that opens a file picker through the given launcher, passing the accepted MIME
 * types as its input array.
 */
package com.jalvilor.android.ui.geocache

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class LaunchGpxPickerClick(
    private val gpxPickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>
) : () -> Unit {

    override fun invoke() {
        gpxPickerLauncher.launch(
            arrayOf(
                "application/xml",
                "text/xml",
                "*/*"
            )
        )
    }

}
