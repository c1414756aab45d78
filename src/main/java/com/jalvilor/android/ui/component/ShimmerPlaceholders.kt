/*
 * Provides two composable placeholder layouts, each run with a ColumnScope receiver, that build
 * loading skeletons from ShimmerCircle, ShimmerLine and ShimmerView. Spacing and corner rounding
 * come from the theme's Spacing and Radius values. The properties are mutable, so the content can
 * be swapped before it is composed.
 */
package com.jalvilor.android.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing

/**
 * Shimmer placeholder contents for glass card loading states.
 */
object ShimmerPlaceholders {
    // List row placeholder: avatar circle, text lines and a square thumbnail.
    internal var listRowPlaceholder: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            ShimmerCircle(size = 32.dp)
            Spacer(Modifier.width(Spacing.md))
            // weight(1f) gives this column whatever width the row has left after the 32dp circle,
            // the spacer and the 60dp thumbnail.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm)
            ) {
                ShimmerLine(width = 120.dp, height = 16.dp)
                ShimmerLine(width = 80.dp, height = 12.dp)
                // This line passes no width, so its width comes from ShimmerLine's default rather
                // than a fixed dp value.
                ShimmerLine(height = 14.dp)
                ShimmerLine(width = 200.dp, height = 14.dp)
            }
            // The fixed 60dp square stays at the row's end because the weighted column before it
            // absorbs all the slack.
            ShimmerView(
                modifier = Modifier.size(60.dp),
                cornerRadius = Radius.sm,
            )
        }
    }

    // Card placeholder: banner image, title lines and a row of three short tags.
    internal var cardPlaceholder: @Composable ColumnScope.() -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.md)
        ) {
            // The banner spans the full width at a fixed 120dp height, with Radius.md rounding.
            ShimmerView(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                cornerRadius = Radius.md,
            )
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                ShimmerLine(width = 150.dp, height = 20.dp)
                ShimmerLine(width = 100.dp, height = 14.dp)
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.lg)
            ) {
                // Three 60dp tags take 180dp plus two Spacing.lg gaps.
                repeat(3) {
                    ShimmerLine(width = 60.dp, height = 12.dp)
                }
            }
        }
    }
}
