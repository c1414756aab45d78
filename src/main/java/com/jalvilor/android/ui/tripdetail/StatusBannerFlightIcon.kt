/*
 * Draws a 16 dp takeoff icon with a null content description, so screen readers skip it.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlightTakeoff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun StatusBannerFlightIcon() {
    // No tint is passed, so the icon uses the surrounding content color.
    Icon(
        imageVector = Icons.Default.FlightTakeoff,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
}
