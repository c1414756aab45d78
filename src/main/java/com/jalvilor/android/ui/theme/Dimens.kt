package com.jalvilor.android.ui.theme

import androidx.compose.ui.unit.dp

/**
 * Spacing scale for paddings and gaps.
 */
object Spacing {
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp
    val xxxl = 48.dp
}

/**
 * Corner radius scale for rounded shapes.
 */
object Radius {
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 20.dp
}

val RADIUS_MD = Radius.md
