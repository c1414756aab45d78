/*
 * Draws the save button's label. While isSaving is true it shows a progress spinner and
 * "Speichern...", and otherwise it shows "Reise erstellen".
 */
package com.jalvilor.android.ui.addtrip

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.Spacing

/**
 * Declared on RowScope so the spinner and text sit side by side in the caller's row-based button
 * content.
 */
@Composable
internal fun RowScope.AddTripButtonContent(uiState: State<AddTripUiState>) {
    if (uiState.value.isSaving) {
        // The end padding keeps the spinner apart from the label text that follows it.
        CircularProgressIndicator(
            modifier = Modifier.padding(end = Spacing.sm),
            color = FernwehCream,
            strokeWidth = 2.dp
        )
    }
    Text(
        text = if (uiState.value.isSaving) "Speichern..." else "Reise erstellen",
        fontWeight = FontWeight.SemiBold
    )
}
