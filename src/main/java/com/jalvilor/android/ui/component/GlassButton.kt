/*
 * Defines two clickable Compose surfaces with a translucent gradient fill, a thin border and
 * tinted content, picked by a shared style enum. Both look up a style in the same when-table to
 * get a brush, a border color and a content color. They then build one Row with the same modifier
 * chain. GlassButton lays out optional icons around a text label, while GlassIconButton centers
 * arbitrary content. The two style tables are separate copies, so a color change in one does not
 * reach the other.
 */
package com.jalvilor.android.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalvilor.android.ui.theme.FernwehError
import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.fernwehAccent
import com.jalvilor.android.ui.theme.fernwehCream
import com.jalvilor.android.ui.theme.fernwehPrimary

/**
 * Renders a labelled button whose leading and trailing slots are optional; onClick fires only
 * while enabled is true.
 */
@Composable
fun GlassButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: GlassButtonStyle = GlassButtonStyle.Primary,
    enabled: Boolean = true,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null
) {
    // Background brush, border color and content color per style
    val (backgroundColor, borderColor, contentColor) = when (style) {
        // Primary pairs a faint primary-color gradient (0.2 fading to 0.1 alpha) and a 0.3 alpha
        // border with cream content.
        GlassButtonStyle.Primary -> Triple(
            Brush.verticalGradient(
                listOf(fernwehPrimary.copy(alpha = 0.2f), fernwehPrimary.copy(alpha = 0.1f))
            ),
            fernwehPrimary.copy(alpha = 0.3f),
            fernwehCream
        )
        // Secondary is the faintest style, using cream at 0.1 to 0.05 alpha for the fill and 0.2
        // alpha for the border.
        GlassButtonStyle.Secondary -> Triple(
            Brush.verticalGradient(
                listOf(fernwehCream.copy(alpha = 0.1f), fernwehCream.copy(alpha = 0.05f))
            ),
            fernwehCream.copy(alpha = 0.2f),
            fernwehCream.copy(alpha = 0.8f)
        )
        // Accent is the only near-opaque fill (0.9 to 0.7 alpha) and the only style with white
        // content and a fully opaque border.
        GlassButtonStyle.Accent -> Triple(
            Brush.verticalGradient(
                listOf(fernwehAccent.copy(alpha = 0.9f), fernwehAccent.copy(alpha = 0.7f))
            ),
            fernwehAccent,
            Color.White
        )
        // Danger uses the same translucent pattern as Primary, but with the theme's error red instead
        // of the primary color.
        GlassButtonStyle.Danger -> Triple(
            Brush.verticalGradient(
                listOf(FernwehError.copy(alpha = 0.2f), FernwehError.copy(alpha = 0.1f))
            ),
            FernwehError.copy(alpha = 0.3f),
            FernwehError
        )
    }

    // Disabled buttons fade only their content to half opacity; the fill and border keep the
    // style's alpha.
    val alpha = if (enabled) 1f else 0.5f
    val shape = RoundedCornerShape(Radius.sm)

    // The clip comes first so the click ripple stays inside the rounded shape, and clickable sits
    // before padding so the padded area also accepts taps.
    Row(
        modifier = modifier
            .clip(shape)
            .background(backgroundColor, shape)
            .border(1.dp, borderColor, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = Spacing.lg, vertical = Spacing.md),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Providing the tinted color through LocalContentColor lets icons that read it, such as
        // Material Icon, match the label without being passed a color.
        CompositionLocalProvider(LocalContentColor provides contentColor.copy(alpha = alpha)) {
            // A null icon emits nothing, so spacedBy adds no gap for it; with no icons the label
            // sits alone.
            leadingIcon?.invoke()
            Text(
                text = text,
                color = contentColor.copy(alpha = alpha),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )
            trailingIcon?.invoke()
        }
    }
}

/**
 * Renders a compact button around caller-supplied content, with equal padding on all sides and the
 * content centered.
 */
@Composable
fun GlassIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: GlassButtonStyle = GlassButtonStyle.Primary,
    enabled: Boolean = true,
    content: @Composable () -> Unit
) {
    // Background brush, border color and content color per style
    val (backgroundColor, borderColor, contentColor) = when (style) {
        // This table repeats GlassButton's colors exactly, so both button kinds must be edited
        // together to stay visually matched.
        GlassButtonStyle.Primary -> Triple(
            Brush.verticalGradient(
                listOf(fernwehPrimary.copy(alpha = 0.2f), fernwehPrimary.copy(alpha = 0.1f))
            ),
            fernwehPrimary.copy(alpha = 0.3f),
            fernwehCream
        )
        GlassButtonStyle.Secondary -> Triple(
            Brush.verticalGradient(
                listOf(fernwehCream.copy(alpha = 0.1f), fernwehCream.copy(alpha = 0.05f))
            ),
            fernwehCream.copy(alpha = 0.2f),
            fernwehCream.copy(alpha = 0.8f)
        )
        GlassButtonStyle.Accent -> Triple(
            Brush.verticalGradient(
                listOf(fernwehAccent.copy(alpha = 0.9f), fernwehAccent.copy(alpha = 0.7f))
            ),
            fernwehAccent,
            Color.White
        )
        GlassButtonStyle.Danger -> Triple(
            Brush.verticalGradient(
                listOf(FernwehError.copy(alpha = 0.2f), FernwehError.copy(alpha = 0.1f))
            ),
            FernwehError.copy(alpha = 0.3f),
            FernwehError
        )
    }

    // As in GlassButton, a disabled state halves only the content tint, taking it from 1.0 to 0.5.
    val alpha = if (enabled) 1f else 0.5f
    val shape = RoundedCornerShape(Radius.sm)

    Row(
        modifier = modifier
            .clip(shape)
            .background(backgroundColor, shape)
            .border(1.dp, borderColor, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(Spacing.md),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The content lambda gets no color argument, so it inherits this tint only if it reads
        // LocalContentColor.
        CompositionLocalProvider(LocalContentColor provides contentColor.copy(alpha = alpha)) {
            content()
        }
    }
}

/**
 * Look of a GlassButton or GlassIconButton.
 */
enum class GlassButtonStyle {
    /**
     * Primary is the default style for both buttons.
     */
    Primary,
    Secondary,
    Accent,
    Danger
}
