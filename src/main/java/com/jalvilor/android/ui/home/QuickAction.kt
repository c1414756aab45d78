package com.jalvilor.android.ui.home

import androidx.compose.ui.graphics.vector.ImageVector

// Quick-action data class

data class QuickAction(
    val icon: ImageVector,
    val label: String,
    val onClick: () -> Unit,
    val isAccent: Boolean = false,
)
