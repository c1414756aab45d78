/*
 * Draws a 16 dp pause icon tinted cream at 70% alpha, and unlike the check, flight and play icons,
 * gives it the description "Pausieren" for screen readers.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalvilor.android.ui.theme.FernwehCream

// Content of a TextButton, hence the RowScope receiver.
@Composable
internal fun RowScope.StatusBannerPauseIcon() {
    // The fixed tint overrides the content color that the button would otherwise supply.
    Icon(
        imageVector = Icons.Default.Pause,
        contentDescription = "Pausieren",
        modifier = Modifier.size(16.dp),
        tint = FernwehCream.copy(alpha = 0.7f)
    )
}
