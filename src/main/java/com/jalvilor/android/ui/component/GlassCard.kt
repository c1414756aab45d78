package com.jalvilor.android.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.glassBackground
import com.jalvilor.android.ui.theme.glassBorder

/**
 * Translucent card with a faint border and Radius.xl corners; the content is laid out in a column
 * inset by contentPadding (0.dp lets it reach the card's edges).
 */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    contentPadding: Dp = Spacing.lg,
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = RoundedCornerShape(Radius.xl)

    // Clip comes first so the content is cut to the rounded corners; padding comes last so it
    // insets the content inside the painted area.
    Column(
        modifier = modifier
            .clip(shape)
            .background(glassBackground, shape)
            .border(1.dp, glassBorder, shape)
            .padding(contentPadding),
        content = content
    )
}
