/*
 * A loading spinner centred in whatever box its parent gives it, tinted with the primary theme
 * colour.
 */
package com.jalvilor.android.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.jalvilor.android.ui.theme.fernwehPrimary

/**
 * Progress spinner centred in all the space the parent gives.
 */
@Composable
fun FullScreenLoading() {
    // fillMaxSize makes the box take all offered space, so the spinner centres in the full area.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = fernwehPrimary)
    }
}
