/*
 * Supplies the top app bar's action icons and switches on uiState.isSelectionMode. In selection
 * mode only a delete-selection button is shown; otherwise there is an optional map toggle, an
 * overflow button and its dropdown. The dropdown's open state lives in the caller-owned showMenu:
 * the overflow button and the dismiss request write it, DropdownMenu's expanded flag reads it, and
 * TripMenuContent receives the same state for its entries.
 */
package com.jalvilor.android.ui.geocache

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.jalvilor.android.domain.model.Geocache

@Composable
internal fun RowScope.TripTopAppBarActions(
    uiState: State<TripGeocachesUiState>,
    viewModel: TripGeocachesViewModel,
    geocaches: State<List<Geocache>>,
    showMenu: MutableState<Boolean>,
    onDayTourPlannerClick: () -> Unit,
    gpxPickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>
) {
    if (uiState.value.isSelectionMode) {
        // Selection mode actions
        IconButton(onClick = SelectionIconButtonClick(viewModel), enabled = uiState.value.selectedGeocacheIds.isNotEmpty()) {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Auswahl löschen",
                tint = if (uiState.value.selectedGeocacheIds.isNotEmpty()) MaterialTheme.colorScheme.error else LocalContentColor.current
            )
        }
    } else {
        // Normal mode actions
        // View mode toggle (only visible when geocaches exist and in list mode)
        if (geocaches.value.isNotEmpty() && uiState.value.viewMode == ViewMode.LIST) {
            IconButton(onClick = ToggleViewModeClick(viewModel)) {
                Icon(
                    imageVector = Icons.Default.Map,
                    contentDescription = "Karte"
                )
            }
        }
        // remember with no keys caches this handler for the first showMenu instance it sees, so
        // the caller has to keep passing the same MutableState across recompositions.
        IconButton(onClick = remember { ToggleMenuClick(showMenu) }) {
            Icon(
                Icons.Default.MoreVert,
                contentDescription = "Menü"
            )
        }
        DropdownMenu(
            expanded = showMenu.value,
            onDismissRequest = remember { DismissMenuRequest(showMenu) }
        ) {
            TripMenuContent(
                onDayTourPlannerClick,
                viewModel,
                showMenu,
                gpxPickerLauncher,
                geocaches
            )
        }
    }
}
