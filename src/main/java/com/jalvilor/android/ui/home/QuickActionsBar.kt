/*
 * Draws a full-width row of four equal tiles, each an icon above a short label, that run the
 * matching callback when tapped. QuickActionsBar builds a fixed list of actions in display order
 * and hands each one to QuickActionButton, which picks its colors and lays out a single tile. One
 * enabled flag is shared by every tile, so the whole bar is switched on or off together.
 */
package com.jalvilor.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.Euro
import androidx.compose.material.icons.filled.Notes
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.fernwehAccent
import com.jalvilor.android.ui.theme.fernwehAccentLight
import com.jalvilor.android.ui.theme.fernwehCream
import com.jalvilor.android.ui.theme.fernwehPrimary

@Composable
fun QuickActionsBar(
    onAddEntry: () -> Unit,
    onAddPhoto: () -> Unit,
    onAddNote: () -> Unit,
    onAddExpense: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Only the first entry has isAccent set to true, so "Eintrag" is the one tile drawn with the
    // accent gradient.
    val actions = listOf(
        QuickAction(Icons.Default.AddAPhoto, "Eintrag", onAddEntry, true),
        QuickAction(Icons.Default.PhotoCamera, "Foto", onAddPhoto, false),
        QuickAction(Icons.Default.Notes, "Notiz", onAddNote, false),
        QuickAction(Icons.Default.Euro, "Ausgabe", onAddExpense, false)
    )

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.Top
    ) {
        // Modifier.weight(1f) comes from the Row's scope and gives each tile an equal share of the
        // width left after the Arrangement.spacedBy gaps.
        actions.forEach { action ->
            QuickActionButton(
                icon = action.icon,
                label = action.label,
                onClick = action.onClick,
                modifier = Modifier.weight(1f),
                isAccent = action.isAccent,
                enabled = enabled
            )
        }
    }
}

@Composable
private fun QuickActionButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isAccent: Boolean = false,
    enabled: Boolean = true
) {
    // Accent tiles get an opaque accent gradient. Other tiles get a faint primary tint that fades
    // from 15% to 8% alpha from top to bottom.
    val backgroundColor = if (isAccent) {
        Brush.verticalGradient(listOf(fernwehAccent, fernwehAccentLight))
    } else {
        Brush.verticalGradient(
            listOf(
                fernwehPrimary.copy(alpha = 0.15f),
                fernwehPrimary.copy(alpha = 0.08f)
            )
        )
    }

    val contentColor = if (isAccent) {
        fernwehCream
    } else {
        // Only non-accent tiles dim when disabled, from 0.9 to 0.5 alpha. An accent tile keeps
        // full cream and its gradient, so its look does not change with enabled.
        fernwehCream.copy(alpha = if (enabled) 0.9f else 0.5f)
    }

    // clip comes before background so the gradient is cut to the rounded corners. clickable comes
    // before padding so the touch area covers the padded space too.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(Radius.md))
            .background(backgroundColor)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = Spacing.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label doubles as the icon's content description for accessibility services.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(24.dp),
            tint = contentColor
        )
        // Spacer keeps a gap between icon and label that does not depend on the text size.
        Spacer(modifier = Modifier.height(Spacing.xs))
        Text(
            text = label,
            color = contentColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
