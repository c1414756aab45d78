/*
 * Renders the trip detail screen's top bar and the overflow menu behind it, without holding any
 * trip logic itself. The caller passes the trip, sync flags and one callback per action. The bar
 * keeps a single piece of local state: whether the menu is open. Each menu callback is wrapped so
 * it closes the menu before forwarding to the caller. The menu then picks which items to show from
 * canSync, isSyncing, the trip's server flag and its phase.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.jalvilor.android.R
import com.jalvilor.android.data.local.entity.TripPhase
import com.jalvilor.android.domain.model.Trip
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.fernwehCream

/**
 * Top app bar for the trip detail view.
 *
 * Always shows a back button and an overflow menu with sync, PDF export, trip
 * status and delete actions; the trip name is shown only when [showTitle] is set.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripDetailTopBar(
    trip: Trip?,
    showTitle: Boolean,
    isSyncing: Boolean,
    canSync: Boolean,
    onBackClick: () -> Unit,
    onSyncClick: () -> Unit,
    onReuploadClick: () -> Unit,
    onViewerTokensClick: () -> Unit,
    onPlannedItemsClick: () -> Unit,
    onExportPdfClick: () -> Unit,
    onStartTripClick: () -> Unit,
    onPauseTripClick: () -> Unit,
    onResumeTripClick: () -> Unit,
    onEndTripClick: () -> Unit,
    onReactivateTripClick: () -> Unit,
    onDeleteTripClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered across recompositions and local to this bar, so the caller never sees or controls
    // whether the menu is open; it is set true only by the overflow icon and false by dismissal or
    // by any item wrapper below.
    var showMenu by remember { mutableStateOf(false) }

    // A transparent container lets whatever the screen draws behind the bar show through, which is
    // why the title and icons use fernwehCream tint rather than the default content colour.
    TopAppBar(
        title = {
            if (showTitle) {
                // With a null trip the title collapses to an empty string instead of failing, so
                // the bar can render before the trip has loaded.
                Text(
                    text = trip?.name ?: "",
                    color = fernwehCream,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold
                )
            }
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.back),
                    tint = fernwehCream
                )
            }
        },
        actions = {
            IconButton(onClick = { showMenu = true }) {
                // Tapping this opens the menu; the DropdownMenu anchors to this same actions slot,
                // so it appears next to the icon.
                Icon(
                    Icons.Default.MoreVert,
                    contentDescription = stringResource(R.string.trip_detail_more_options),
                    tint = fernwehCream
                )
            }
            TripDetailDropdownMenu(
                expanded = showMenu,
                onDismiss = { showMenu = false },
                trip = trip,
                isSyncing = isSyncing,
                canSync = canSync,
                onSyncClick = { showMenu = false; onSyncClick() },
                onReuploadClick = { showMenu = false; onReuploadClick() },
                onViewerTokensClick = { showMenu = false; onViewerTokensClick() },
                onPlannedItemsClick = { showMenu = false; onPlannedItemsClick() },
                onExportPdfClick = { showMenu = false; onExportPdfClick() },
                onStartTripClick = { showMenu = false; onStartTripClick() },
                onPauseTripClick = { showMenu = false; onPauseTripClick() },
                onResumeTripClick = { showMenu = false; onResumeTripClick() },
                onEndTripClick = { showMenu = false; onEndTripClick() },
                onReactivateTripClick = { showMenu = false; onReactivateTripClick() },
                onDeleteTripClick = { showMenu = false; onDeleteTripClick() }
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent
        )
    )
}

/**
 * Dropdown menu shown behind the overflow icon in the top app bar.
 *
 * Visibility of individual items is driven by the current state:
 * sync actions are offered only when [canSync] is set, viewer token
 * management appears only when the trip is synced to the server, and status
 * transitions match the trip's current phase.
 */
@Composable
private fun TripDetailDropdownMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    trip: Trip?,
    isSyncing: Boolean,
    canSync: Boolean,
    onSyncClick: () -> Unit,
    onReuploadClick: () -> Unit,
    onViewerTokensClick: () -> Unit,
    onPlannedItemsClick: () -> Unit,
    onExportPdfClick: () -> Unit,
    onStartTripClick: () -> Unit,
    onPauseTripClick: () -> Unit,
    onResumeTripClick: () -> Unit,
    onEndTripClick: () -> Unit,
    onReactivateTripClick: () -> Unit,
    onDeleteTripClick: () -> Unit
) {
    // Tapping outside or pressing back routes through onDismissRequest to onDismiss, which resets
    // showMenu in the top bar.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss
    ) {
        // Sync section
        MenuSectionHeader("Sync & Teilen")

        // canSync chooses between two live sync items and one disabled hint item; the two branches
        // never both render.
        if (canSync) {
            // While isSyncing is true the label and icon switch to the in-progress variants and
            // the item is disabled, so a second sync cannot be started from here until the flag
            // drops back to false.
            DropdownMenuItem(
                text = {
                    Text(
                        if (isSyncing)
                            stringResource(R.string.trip_detail_syncing)
                        else
                            stringResource(R.string.trip_detail_sync)
                    )
                },
                onClick = onSyncClick,
                leadingIcon = {
                    if (isSyncing) {
                        // The spinner is sized to 20.dp with a thin stroke so it fits the leading
                        // icon slot where the cloud icon normally sits.
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            strokeWidth = 2.dp
                        )
                    } else {
                        Icon(Icons.Default.CloudUpload, contentDescription = null)
                    }
                },
                enabled = !isSyncing
            )
            // Re-upload shares the isSyncing guard with sync, so both actions are blocked together
            // during a running sync.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.trip_detail_reupload)) },
                onClick = onReuploadClick,
                leadingIcon = { Icon(Icons.Default.Refresh, contentDescription = null) },
                enabled = !isSyncing
            )
        } else {
            // When syncing is not possible the item is shown disabled with a no-op click, so the
            // menu still tells the user why sync is absent instead of hiding the section.
            DropdownMenuItem(
                text = { Text(stringResource(R.string.trip_detail_sync_needs_login)) },
                onClick = {},
                leadingIcon = { Icon(Icons.Default.CloudUpload, contentDescription = null) },
                enabled = false
            )
        }

        // The explicit == true is needed because trip is nullable; a null trip or a trip not
        // synced to the server both hide the viewer item.
        if (trip?.isSyncedToServer == true) {
            DropdownMenuItem(
                text = { Text(stringResource(R.string.trip_detail_manage_viewers)) },
                onClick = onViewerTokensClick,
                leadingIcon = { Icon(Icons.Default.Link, contentDescription = null) }
            )
        }

        HorizontalDivider()

        // Planned items are offered for every trip state, including a null trip, and the label is
        // a literal rather than a string resource.
        DropdownMenuItem(
            text = { Text("Geplante Aktivitäten") },
            onClick = onPlannedItemsClick,
            leadingIcon = { Icon(Icons.Default.Checklist, contentDescription = null) }
        )

        HorizontalDivider()

        // Export section
        MenuSectionHeader("Export")

        // PDF export is always shown and never disabled here, even while syncing or before the
        // trip has loaded.
        DropdownMenuItem(
            text = { Text(stringResource(R.string.trip_detail_export_pdf)) },
            onClick = onExportPdfClick,
            leadingIcon = { Icon(Icons.Default.PictureAsPdf, contentDescription = null) }
        )

        HorizontalDivider()

        // Status transitions
        MenuSectionHeader("Reisestatus")

        // Matching on trip?.phase sends a null trip to the else branch, so the status header can
        // appear with no items under it. For example, an ACTIVE trip shows Pause and End, while a
        // COMPLETED trip shows only Reactivate.
        when (trip?.phase) {
            TripPhase.PLANNING -> {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.trip_detail_start_trip)) },
                    onClick = onStartTripClick,
                    leadingIcon = { Icon(Icons.Default.PlayArrow, contentDescription = null) }
                )
            }
            TripPhase.ACTIVE -> {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.trip_detail_pause_trip)) },
                    onClick = onPauseTripClick,
                    leadingIcon = { Icon(Icons.Default.Pause, contentDescription = null) }
                )
                // End is offered from both ACTIVE and PAUSED and calls the same onEndTripClick, so
                // the caller cannot tell from the callback alone which phase the trip was ending
                // from.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.trip_detail_end_trip)) },
                    onClick = onEndTripClick,
                    leadingIcon = { Icon(Icons.Default.Stop, contentDescription = null) }
                )
            }
            // A paused trip reuses the PlayArrow icon from the planning start item for Resume.
            TripPhase.PAUSED -> {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.trip_detail_resume_trip)) },
                    onClick = onResumeTripClick,
                    leadingIcon = { Icon(Icons.Default.PlayArrow, contentDescription = null) }
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.trip_detail_end_trip)) },
                    onClick = onEndTripClick,
                    leadingIcon = { Icon(Icons.Default.Stop, contentDescription = null) }
                )
            }
            TripPhase.COMPLETED -> {
                // Reactivate reuses the Refresh icon also used by re-upload; the phase check keeps
                // the two from being confused in the same section.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.trip_detail_reactivate_trip)) },
                    onClick = onReactivateTripClick,
                    leadingIcon = { Icon(Icons.Default.Refresh, contentDescription = null) }
                )
            }
            else -> { /* no trip or other phase — no transitions */ }
        }

        HorizontalDivider()

        // Delete is always shown, whatever the phase and even for a null trip, and is tinted with
        // the theme error colour to set it apart as destructive; any confirmation is left to the
        // caller's onDeleteTripClick.
        DropdownMenuItem(
            text = {
                Text(
                    stringResource(R.string.trip_detail_delete_trip),
                    color = MaterialTheme.colorScheme.error
                )
            },
            onClick = onDeleteTripClick,
            leadingIcon = {
                Icon(
                    Icons.Default.Delete,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.error
                )
            }
        )
    }
}

/**
 * Draws a non-clickable section label inside the dropdown; any modifier passed in gets the theme
 * padding appended, so callers can add to it but not remove the inset.
 */
@Composable
private fun MenuSectionHeader(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.padding(horizontal = Spacing.lg, vertical = Spacing.sm),
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
