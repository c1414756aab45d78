/*
 * Lists a trip's planned items under their dates, in the order the DAO gives (by start time, items
 * without a time last). Each row shows the type icon, title, subtitle and time; the delete button
 * marks the item for deletion through the view model, and an error shows in a snackbar until
 * cleared.
 */
package com.jalvilor.android.ui.planneditem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bed
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Hiking
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.data.local.entity.PlannedItemType
import com.jalvilor.android.domain.model.PlannedItem
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.theme.FernwehAccent
import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.Spacing
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/**
 * Collects the view model's state, turns each error into a snackbar, groups the items by their
 * local date, and renders one header per date followed by that date's rows; the back callback only
 * goes to the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlannedItemListScreen(
    onBackClick: () -> Unit,
    viewModel: PlannedItemListViewModel = hiltViewModel()
) {
    // collectAsState recomposes on every new state, so the grouping and date formatting below run
    // again on each recomposition.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // The effect is keyed on the error text, so a new message restarts it. showSnackbar suspends
    // until the snackbar is dismissed or times out, and only then does clearError run. Clearing
    // sets the key back to null, so the same message can show again if it comes back later.
    // Without the clear, a repeated identical error would not change the key and would not show.
    LaunchedEffect(uiState.error) {
        uiState.error?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.clearError()
        }
    }
    // The FULL style in the device locale gives a long header with the weekday, day, month name
    // and year. Each item's time is converted to the system time zone first, so a time near
    // midnight falls on the device's local day.
    val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.getDefault())
    // groupBy keeps the DAO's order, so the dates come in time order and undated items last.
    val itemsByDate = uiState.items.groupBy { item ->
        item.time?.atZone(ZoneId.systemDefault())?.toLocalDate()?.format(dateFormatter) ?: "Ohne Datum"
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Geplante Aktivitäten") },
                navigationIcon = { BackNavigationIcon(onBackClick) }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm)
        ) {
            // The placeholder waits until loading has finished, so it does not flash before the
            // first items arrive.
            if (!uiState.isLoading && uiState.items.isEmpty()) {
                item { Text("Noch keine Aktivitäten geplant", color = FernwehCream.copy(alpha = 0.6f)) }
            }
            // groupBy returns an insertion-ordered map, so each date string occurs once and its
            // header gets a unique key. The headers appear in the order their first item has in
            // the list.
            itemsByDate.forEach { (date, items) ->
                item(key = date) {
                    Text(date, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                }
                // Keying rows by id keeps each row tied to its item when a deletion shifts the
                // rest of the list.
                items(items, key = { it.id }) { item ->
                    PlannedItemRow(item = item, onDelete = { viewModel.deleteItem(item.id) })
                }
            }
        }
    }
}

/**
 * Draws one row: the type icon, a weighted text column, the optional time and the delete button.
 */
@Composable
private fun PlannedItemRow(item: PlannedItem, onDelete: () -> Unit) {
    GlassCard(contentPadding = Spacing.md) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Spacing.md)
        ) {
            Icon(
                imageVector = when (item.type) {
                    PlannedItemType.ACCOMMODATION -> Icons.Default.Bed
                    PlannedItemType.ACTIVITY -> Icons.Default.Hiking
                    PlannedItemType.TRANSPORT -> Icons.Default.DirectionsCar
                    PlannedItemType.NOTE -> Icons.Default.EditNote
                    PlannedItemType.GEOCACHE -> Icons.Default.LocationOn
                },
                contentDescription = item.type.displayName,
                tint = FernwehAccent
            )
            // weight(1f) gives the text column all the remaining width, which keeps the time and
            // the delete button at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(item.title, style = MaterialTheme.typography.bodyLarge, color = FernwehCream)
                // A null subtitle leaves its line out, and a null time below does the same.
                item.getDisplaySubtitle()?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall, color = FernwehCream.copy(alpha = 0.6f))
                }
            }
            item.getFormattedTime()?.let {
                Text(it, style = MaterialTheme.typography.labelMedium, color = FernwehCream.copy(alpha = 0.7f))
            }
            // The row stays on screen until the view model's state no longer lists the item.
            IconButton(onClick = onDelete) {
                // The item's title is in the description, so screen readers can tell the delete
                // buttons apart.
                Icon(Icons.Default.Delete, contentDescription = "${item.title} löschen")
            }
        }
    }
}
