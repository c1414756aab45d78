/*
 * Draws a 16 dp play-arrow icon with a null content description, so accessibility services treat
 * it as decorative.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun StatusBannerPlayIcon() {
    // Without a tint argument, the icon follows the surrounding content color.
    Icon(
        imageVector = Icons.Default.PlayArrow,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
}
