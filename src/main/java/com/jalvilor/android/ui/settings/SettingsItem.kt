/*
 * Holds the data for one settings row, including the action invoked on click.
 */
package com.jalvilor.android.ui.settings

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.jalvilor.android.ui.theme.fernwehCream

/**
 * Tint falls back to fernwehCream when omitted.
 */
data class SettingsItem(
    val icon: ImageVector,
    val title: String,
    val subtitle: String? = null,
    val tint: Color = fernwehCream,
    val onClick: () -> Unit,
)
