/*
 * An accent-coloured floating "add" button. The caller supplies both the click action and the
 * screen-reader label.
 */
package com.jalvilor.android.ui.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.jalvilor.android.ui.theme.fernwehAccent

/**
 * Floating "add" button in the accent colour; contentDescription names its action for screen
 * readers.
 */
@Composable
fun FernwehFAB(
    onClick: () -> Unit,
    contentDescription: String
) {
    // Content colour is fixed to white so the plus icon contrasts with the accent container
    // regardless of theme.
    FloatingActionButton(
        onClick = onClick,
        containerColor = fernwehAccent,
        contentColor = Color.White
    ) {
        Icon(Icons.Default.Add, contentDescription = contentDescription)
    }
}
