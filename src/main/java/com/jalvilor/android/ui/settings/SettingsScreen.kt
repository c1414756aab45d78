/*
 * Shows a settings list built from sections of rows, plus a dialog for editing the endpoint. The
 * screen keeps three pieces of local state: the enabled flag and the endpoint copied from
 * TelemetryConfig, and a nullable draft that both opens the dialog and holds its text. Each action
 * writes to TelemetryConfig first and then reads the value back, so the row shows what the config
 * holds afterwards. The dialog exists only while the draft is non-null, and both saving and
 * cancelling set the draft back to null.
 */
package com.jalvilor.android.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Link
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.util.logging.TelemetryConfig

/**
 * Settings of the telemetry logs: on or off, and the endpoint they are posted to. Both are read from
 * and written straight to [TelemetryConfig]; an empty endpoint restores its default.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    // remember reads TelemetryConfig only on the first composition. A change made elsewhere shows
    // up only after the screen leaves composition and comes back.
    var enabled by remember { mutableStateOf(TelemetryConfig.isEnabled()) }
    var endpoint by remember { mutableStateOf(TelemetryConfig.getOtlpEndpoint()) }
    // null means no dialog is open. Any string, including an empty one, is the dialog's current
    // text.
    var editedEndpoint by remember { mutableStateOf<String?>(null) }

    // The list is rebuilt on each recomposition, so the subtitles follow `enabled` and `endpoint`.
    // The toggle reads isEnabled back instead of assuming that `!enabled` took effect.
    val sections = listOf(
        SettingsSection(
            title = "Telemetrie",
            items = listOf(
                SettingsItem(
                    icon = Icons.Default.Analytics,
                    title = "Logs senden",
                    subtitle = if (enabled) "An" else "Aus",
                    onClick = {
                        TelemetryConfig.setEnabled(!enabled)
                        enabled = TelemetryConfig.isEnabled()
                    },
                ),
                SettingsItem(
                    icon = Icons.Default.Link,
                    title = "Endpunkt",
                    subtitle = endpoint,
                    onClick = { editedEndpoint = endpoint },
                ),
            ),
        ),
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Einstellungen") },
                navigationIcon = { BackNavigationIcon(onBack) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        },
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.lg),
        ) {
            // The section title is the lazy key, so section titles must be unique.
            items(sections, key = { it.title }) { section ->
                Text(
                    text = section.title,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(bottom = Spacing.sm),
                )
                // A section's rows are drawn together in one card, in list order, and are not
                // lazy.
                GlassCard(modifier = Modifier.fillMaxWidth(), contentPadding = Spacing.sm) {
                    section.items.forEach { item -> SettingsRow(item) }
                }
            }
        }
    }

    // Save trims the text, and an empty result is passed as null. For example, "  " becomes "" and
    // then null, which restores the default, and the endpoint is read back so the row shows that
    // default. Cancelling or dismissing discards the draft and leaves TelemetryConfig untouched.
    editedEndpoint?.let { text ->
        AlertDialog(
            onDismissRequest = { editedEndpoint = null },
            title = { Text("Endpunkt") },
            text = {
                OutlinedTextField(
                    value = text,
                    onValueChange = { editedEndpoint = it },
                    label = { Text("URL (leer: Standard)") },
                    singleLine = true,
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    TelemetryConfig.setEndpoint(text.trim().ifEmpty { null })
                    endpoint = TelemetryConfig.getOtlpEndpoint()
                    editedEndpoint = null
                }) { Text("Speichern") }
            },
            dismissButton = {
                TextButton(onClick = { editedEndpoint = null }) { Text("Abbrechen") }
            },
        )
    }
}

/**
 * clickable comes before padding, so the whole padded row responds to taps and shows the ripple.
 */
@Composable
private fun SettingsRow(item: SettingsItem) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = item.onClick)
            .padding(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        // The description is null because the title next to the icon already names the row.
        Icon(item.icon, contentDescription = null, tint = item.tint)
        Column {
            Text(item.title, style = MaterialTheme.typography.bodyLarge)
            // Rows without a subtitle show only the title.
            item.subtitle?.let {
                Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
