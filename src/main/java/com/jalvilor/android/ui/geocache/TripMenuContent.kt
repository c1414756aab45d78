/*
 * Builds the entries of the trip overflow dropdown inside a ColumnScope, so it has to be called
 * from a column-scoped menu body such as DropdownMenu's content lambda. The selection and GPX
 * import entries are always present. The day-tour planner and delete entries, each preceded by a
 * divider, appear only while the geocaches list is non-empty, and recomposition re-evaluates this
 * because the code reads State.value. Each entry's handler is given the shared showMenu state
 * along with its target, so a click can collapse the menu.
 */
package com.jalvilor.android.ui.geocache

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.Route
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.jalvilor.android.domain.model.Geocache

@Composable
internal fun ColumnScope.TripMenuContent(
    onDayTourPlannerClick: () -> Unit,
    viewModel: TripGeocachesViewModel,
    showMenu: MutableState<Boolean>,
    gpxPickerLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    geocaches: State<List<Geocache>>
) {
    // SelectionModeMenuClick is built anew on every recomposition because it is not wrapped in
    // remember, unlike the planner handler below.
    DropdownMenuItem(
        text = { Text("Auswählen") },
        onClick = SelectionModeMenuClick(viewModel, showMenu),
        leadingIcon = {
            Icon(
                Icons.Default.Sort,
                contentDescription = null
            )
        }
    )
    DropdownMenuItem(
        text = { Text("GPX importieren") },
        onClick = LaunchGpxPickerMenuClick(gpxPickerLauncher, showMenu),
        leadingIcon = {
            Icon(
                Icons.Default.FileUpload,
                contentDescription = null
            )
        }
    )

    // Day-tour planner and delete are offered only when the trip has geocaches; with an empty
    // list, only selection and GPX import remain.
    if (geocaches.value.isNotEmpty()) {
        HorizontalDivider()
        DropdownMenuItem(
            text = { Text("Tagestour-Planer") },
            onClick = remember(onDayTourPlannerClick) {
                OnDayTourPlannerMenuClick(
                    onDayTourPlannerClick,
                    showMenu
                )
            },
            leadingIcon = {
                Icon(
                    Icons.Default.Route,
                    contentDescription = null
                )
            }
        )

        HorizontalDivider()

        // The error tint marks this entry as destructive. DeleteMenuClick does not delete anything
        // itself: it closes the menu and then requests the confirmation.
        DropdownMenuItem(
            text = { Text("Löschen") },
            onClick = DeleteMenuClick(viewModel, showMenu),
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
