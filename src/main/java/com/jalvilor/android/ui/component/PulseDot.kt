/*
 * Draws small circular status indicators in Compose. PulseDot stacks a ring that grows and fades
 * over a solid dot of the same color, both centered in a box twice the dot's size. StatusDot draws
 * only the solid dot, with no animation.
 */
package com.jalvilor.android.ui.component

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalvilor.android.ui.theme.SyncSuccess

/**
 * Pulsing dot indicator for live status.
 */
@Composable
fun PulseDot(
    modifier: Modifier = Modifier,
    color: Color = SyncSuccess,
    size: Dp = 8.dp,
    animate: Boolean = true
) {
    val infiniteTransition = rememberInfiniteTransition(label = "pulseDot")
    
    // With animate set, the ring grows from 1x to 1.5x over 1000 ms and then restarts. Without it,
    // start and target match, so the value stays at 1.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (animate) 1.5f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000)
        ),
        label = "pulseScale"
    )
    
    // This runs on the same 1000 ms timing as the scale, so the ring fades from 0.7 to fully clear
    // just as it reaches full size.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.7f,
        targetValue = if (animate) 0f else 0.7f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000)
        ),
        label = "pulseAlpha"
    )
    
    // Doubling the size leaves room for the 1.5x ring. For the default 8 dp this gives a 16 dp
    // box, and the ring reaches 12 dp.
    Box(
        modifier = modifier.size(size * 2),
        contentAlignment = Alignment.Center
    ) {
        // Outer pulsing ring
        if (animate) {
            // The ring is placed before the inner dot, so the solid dot is drawn on top of it.
            Box(
                modifier = Modifier
                    .size(size)
                    .scale(scale)
                    .alpha(alpha)
                    .background(color, CircleShape)
            )
        }
        
        // Inner solid dot
        Box(
            modifier = Modifier
                .size(size)
                .background(color, CircleShape)
        )
    }
}

/**
 * Simple static status dot
 */
@Composable
fun StatusDot(
    modifier: Modifier = Modifier,
    color: Color,
    size: Dp = 8.dp
) {
    // The size and background come after the caller's modifier, so the size set here applies to
    // the dot.
    Box(
        modifier = modifier
            .size(size)
            .background(color, CircleShape)
    )
}
