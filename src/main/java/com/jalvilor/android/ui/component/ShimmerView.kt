/*
 * Draws loading placeholders as rounded boxes painted with a moving gradient band. ShimmerView
 * owns the animation and the brush. ShimmerLine and ShimmerCircle only choose a size and a corner
 * radius from their dimensions and delegate to it. Each ShimmerView call remembers its own
 * infinite transition, so placeholders that enter composition at different times sweep out of
 * step.
 */
package com.jalvilor.android.ui.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.isSpecified

import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.fernwehCream

/**
 * Loading placeholder: a rounded area with a light band sweeping across it from left to right.
 */
@Composable
fun ShimmerView(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = Radius.sm
) {
    // The transition is remembered per call and keeps running for as long as this placeholder
    // stays in composition.
    val transition = rememberInfiniteTransition(label = "shimmer")
    // The band's end runs from 0 to 1000 px in 1200 ms, then starts over at the left edge.
    val offset by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmerOffset"
    )
    // The band is 300 px wide and spans offset−300 to offset in the box's own pixels. Both ends
    // use the same faint alpha, so the area outside the band looks uniform. The band's end never
    // passes x = 1000 px, so wider boxes are not swept past that point.
    val brush = Brush.linearGradient(
        colors = listOf(
            fernwehCream.copy(alpha = 0.05f),
            fernwehCream.copy(alpha = 0.15f),
            fernwehCream.copy(alpha = 0.05f)
        ),
        start = Offset(offset - 300f, 0f),
        end = Offset(offset, 0f)
    )

    // Clip comes before background so the gradient is cut to the rounded shape.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(brush)
    )
}

/**
 * Text line placeholder; without a width it fills the available width.
 */
@Composable
fun ShimmerLine(
    width: Dp = Dp.Unspecified,
    height: Dp
) {
    // A radius of half the height gives pill-shaped ends, for example 7 dp for a 14 dp line. An
    // unspecified width falls back to fillMaxWidth.
    ShimmerView(
        modifier = (if (width.isSpecified) Modifier.width(width) else Modifier.fillMaxWidth())
            .height(height),
        cornerRadius = height / 2
    )
}

/**
 * Round placeholder, e.g. for an avatar.
 */
@Composable
fun ShimmerCircle(size: Dp) {
    // A corner radius of half the side turns the square into a circle.
    ShimmerView(
        modifier = Modifier.size(size),
        cornerRadius = size / 2
    )
}
