package com.jalvilor.android.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// The app always uses this dark scheme: cream text on the dark green-black background.
private val FernwehColorScheme = darkColorScheme(
    primary = FernwehPrimary,
    onPrimary = FernwehDarkBg,
    primaryContainer = FernwehDarkGreen,
    onPrimaryContainer = FernwehCream,
    secondary = FernwehSecondary,
    onSecondary = FernwehDarkBg,
    tertiary = FernwehAccent,
    onTertiary = FernwehDarkBg,
    background = FernwehDarkBg,
    onBackground = FernwehCream,
    surface = FernwehDarkBg,
    onSurface = FernwehCream,
    surfaceVariant = GrayCard,
    onSurfaceVariant = FernwehCream.copy(alpha = 0.7f),
    outline = FernwehCream.copy(alpha = 0.3f),
    error = FernwehError,
    onError = Color.White
)

/**
 * The app's Compose theme; MainActivity wraps its content in it.
 */
@Composable
fun JalviLorTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = FernwehColorScheme,
        content = content
    )
}
