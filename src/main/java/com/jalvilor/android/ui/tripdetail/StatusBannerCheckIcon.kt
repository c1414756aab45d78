/*
 * Draws a 16 dp check-circle icon that accessibility services skip, since its content description
 * is null.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun StatusBannerCheckIcon() {
    // With no tint passed, the icon takes the surrounding content color.
    Icon(
        imageVector = Icons.Default.CheckCircle,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
}
