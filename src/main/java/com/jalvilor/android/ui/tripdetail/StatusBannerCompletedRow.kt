/*
 * Builds the banner row for a finished trip: a faded check-circle icon beside a bold title over a
 * smaller subtitle, all in cream at reduced alpha.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.Spacing

@Composable
internal fun StatusBannerCompletedRow() {
    // Centering aligns the 24 dp icon with the middle of the two-line text column.
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The null description marks the icon as decorative, so the title beside it carries the
        // meaning.
        Icon(
            Icons.Default.CheckCircle,
            contentDescription = null,
            tint = FernwehCream.copy(alpha = 0.6f),
            modifier = Modifier.size(24.dp)
        )
        Spacer(Modifier.width(Spacing.md))
        Column {
            Text(
                "Abgeschlossen",
                style = MaterialTheme.typography.titleSmall,
                color = FernwehCream.copy(alpha = 0.8f),
                fontWeight = FontWeight.Bold
            )
            // At 50% alpha the subtitle is the faintest element, below the icon at 60% and the
            // title at 80%.
            Text(
                "Diese Reise ist beendet",
                style = MaterialTheme.typography.bodySmall,
                color = FernwehCream.copy(alpha = 0.5f)
            )
        }
    }
}
