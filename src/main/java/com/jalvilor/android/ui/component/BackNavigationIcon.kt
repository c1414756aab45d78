/*
 * A top-bar back button that only forwards its click to the caller's onBackClick.
 */
package com.jalvilor.android.ui.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.jalvilor.android.R

/**
 * Back arrow for a top bar's navigation slot.
 */
@Composable
fun BackNavigationIcon(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        // The label comes from a string resource, so screen readers announce it in the app's
        // language.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
    }
}
