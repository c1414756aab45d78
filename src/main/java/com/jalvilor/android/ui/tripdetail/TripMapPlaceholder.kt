/*
 * Renders two static map panels for the trip detail screen, each showing a map icon and text
 * rather than any map content. The large card fills the width at a fixed 400 dp height, while the
 * compact teaser is 150 dp high and reports a place count. Both are stateless: they read only
 * their parameters and theme values, so no call order is needed.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.fernwehCream
import com.jalvilor.android.ui.theme.fernwehPrimary

/**
 * Full-size placeholder card shown where the trip map will be rendered.
 */
@Composable
fun TripMapPlaceholder(
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so any height it sets constrains the 400 dp
    // height added after it.
    GlassCard(
        modifier = modifier.fillMaxWidth().height(400.dp),
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // A null contentDescription marks the icon as decorative, so accessibility
                // services skip it and rely on the text below.
                Icon(
                    imageVector = Icons.Default.Map,
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                    tint = fernwehCream.copy(alpha = 0.4f),
                )
                Spacer(modifier = Modifier.height(Spacing.md))
                Text(
                    text = "Karte",
                    style = MaterialTheme.typography.titleMedium,
                    color = fernwehCream.copy(alpha = 0.7f),
                )
                Spacer(modifier = Modifier.height(Spacing.xs))
                // This line uses 0.35 alpha against the title's 0.7, which keeps it visually
                // subordinate to the title.
                Text(
                    text = "Karten-Integration folgt nach Dependency-Freigabe",
                    style = MaterialTheme.typography.labelSmall,
                    color = fernwehCream.copy(alpha = 0.35f),
                    textAlign = TextAlign.Center,
                )
            }
        },
    )
}

/**
 * Compact map teaser showing how many places belong to the trip.
 */
@Composable
fun TripMapPreview(
    entryCount: Int,
    modifier: Modifier = Modifier,
) {
    // Clipping comes before background so the tinted fill follows the rounded corners; swapping
    // the two would paint square corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(150.dp)
            .clip(RoundedCornerShape(Radius.lg))
            .background(fernwehPrimary.copy(alpha = 0.15f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = Icons.Default.Map,
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                tint = fernwehCream.copy(alpha = 0.4f),
            )
            Spacer(modifier = Modifier.height(Spacing.sm))
            // The count is interpolated unchanged, so 0 shows "0 Orte" and 1 shows "1 Orte"; no
            // plural handling or range check is applied.
            Text(
                text = "$entryCount Orte",
                color = fernwehCream.copy(alpha = 0.6f),
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
