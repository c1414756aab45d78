package com.jalvilor.android.ui.theme

import androidx.compose.ui.graphics.Color

// Fernweh palette. The colours that res/values/colors.xml also names keep the same values there
// (fernweh_primary, fernweh_primary_dark, fernweh_secondary, fernweh_accent, fernweh_cream,
// fernweh_dark_bg), so the window background behind Compose matches the screens.
val FernwehPrimary = Color(0xFF4FA38A)
val FernwehDarkGreen = Color(0xFF2F6B5A)
val FernwehSecondary = Color(0xFFE57373)
val FernwehAccent = Color(0xFFF59E0A)
val FernwehCream = Color(0xFFF5EFE1)
val FernwehDarkBg = Color(0xFF121A17)
val FernwehError = Color(0xFFEF5350)

// Neutral grey: as a Saturation blend tint it removes all colour from an image.
val GrayCard = Color(0xFF2A2A2A)

val SyncSuccess = Color(0xFF66BB6A)
