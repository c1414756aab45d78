/*
 * Renders the home screen of the trip app. It has a top bar with four navigation actions and a
 * pull-to-refresh body driven by the uiState that HomeViewModel exposes. HomeScreen collects that
 * state and picks either an empty placeholder or HomeContent. HomeContent lays out the active
 * trip, its quick actions and the paused, planned and completed sections in one lazy list. All
 * navigation leaves through callbacks, and refresh is the only view model method the screen calls,
 * so the screen keeps no state of its own beyond what it collects.
 */
package com.jalvilor.android.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.Luggage
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.domain.model.Trip
import com.jalvilor.android.ui.component.GlassButton
import com.jalvilor.android.ui.component.GlassButtonStyle
import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.fernwehCream

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onTripClick: (String) -> Unit,
    onAddTrip: () -> Unit,
    onImportTrip: () -> Unit,
    onAddEntry: (String) -> Unit,
    onAddExpense: (String) -> Unit,
    onTripList: () -> Unit,
    onSettings: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    // The by delegate reads the latest collected value, so each new emission from uiState
    // recomposes the screen with fresh lists and a fresh isLoading flag.
    val uiState by viewModel.uiState.collectAsState()

    // The paddingValues that Scaffold passes in are applied to the PullToRefreshBox below, so the
    // list starts beneath the top bar instead of under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "Jalvilor",
                        style = MaterialTheme.typography.headlineMedium,
                    )
                },
                actions = {
                    IconButton(onClick = onTripList) {
                        Icon(Icons.Default.Luggage, contentDescription = "Alle Reisen")
                    }
                    IconButton(onClick = onImportTrip) {
                        Icon(Icons.Default.FileDownload, contentDescription = "Importieren")
                    }
                    IconButton(onClick = onAddTrip) {
                        Icon(Icons.Default.Add, contentDescription = "Neue Reise")
                    }
                    IconButton(onClick = onSettings) {
                        Icon(Icons.Default.Settings, contentDescription = "Einstellungen")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                ),
            )
        },
    ) { paddingValues ->
        PullToRefreshBox(
            isRefreshing = uiState.isLoading,
            onRefresh = { viewModel.refresh() },
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            // The placeholder needs all four sources to be empty and loading to be finished.
            // During a first load with no data, the else branch renders HomeContent, which then
            // holds only the bottom spacer. The refresh indicator spins over an empty list rather
            // than flashing "Keine Reisen".
            if (uiState.activeTrip == null &&
                uiState.plannedTrips.isEmpty() &&
                uiState.pausedTrips.isEmpty() &&
                uiState.completedTrips.isEmpty() &&
                !uiState.isLoading
            ) {
                // The placeholder gets the same onAddTrip and onImportTrip as the top bar buttons,
                // so both routes lead to the same navigation.
                EmptyHomeState(
                    onAddTrip = onAddTrip,
                    onImportTrip = onImportTrip,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                // The quick actions route to onAddEntry, "Ausgabe" to onAddExpense, with the active
                // trip id. If activeTrip is null at click time, the let skips the call and the tap
                // does nothing.
                HomeContent(
                    uiState = uiState,
                    onTripClick = onTripClick,
                    onAddEntry = { uiState.activeTrip?.let { onAddEntry(it.id) } },
                    onAddPhoto = { uiState.activeTrip?.let { onAddEntry(it.id) } },
                    onAddNote = { uiState.activeTrip?.let { onAddEntry(it.id) } },
                    onAddExpense = { uiState.activeTrip?.let { onAddExpense(it.id) } },
                )
            }
        }
    }
}

/**
 * The item order is fixed: active hero and quick actions, then paused, planned and completed
 * trips, then a spacer. A section and its header are emitted only when that list is non-empty.
 */
@Composable
private fun HomeContent(
    uiState: HomeUiState,
    onTripClick: (String) -> Unit,
    onAddEntry: () -> Unit,
    onAddPhoto: () -> Unit,
    onAddNote: () -> Unit,
    onAddExpense: () -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(Spacing.lg),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
    ) {
        // Active trip hero
        val activeTrip = uiState.activeTrip
        // Reading activeTrip once into a local val gives the null check, the hero card and its
        // click lambda one fixed value. The quick actions bar appears only together with a hero
        // card.
        if (activeTrip != null) {
            // Every key in this LazyColumn must be unique across the whole list. Keys let Compose
            // keep item state when rows move between recompositions.
            item(key = "active_hero") {
                ActiveTripHeroCard(
                    trip = activeTrip,
                    entryCount = uiState.activeTripEntryCount,
                    onClick = { onTripClick(activeTrip.id) },
                )
            }

            // Quick actions row
            item(key = "quick_actions") {
                QuickActionsBar(
                    onAddEntry = onAddEntry,
                    onAddPhoto = onAddPhoto,
                    onAddNote = onAddNote,
                    onAddExpense = onAddExpense,
                )
            }
        }

        // Paused trips
        if (uiState.pausedTrips.isNotEmpty()) {
            item(key = "paused_header") {
                SectionHeader("Pausierte Reisen")
            }
            // Prefixing the id with the section name keeps keys unique even if one id showed up in
            // two lists. For example, id "42" would become "paused-42" and "planned-42" instead of
            // two "42" keys, which LazyColumn does not allow.
            items(
                uiState.pausedTrips,
                key = { "paused-${it.id}" },
            ) { trip ->
                TripListRow(trip = trip, onClick = { onTripClick(trip.id) })
            }
        }

        // Planned trips
        if (uiState.plannedTrips.isNotEmpty()) {
            item(key = "planned_header") {
                SectionHeader("Anstehende Reisen")
            }
            // Same scheme as the paused section, with the "planned-" prefix keeping these keys
            // apart from the others.
            items(
                uiState.plannedTrips,
                key = { "planned-${it.id}" },
            ) { trip ->
                TripListRow(trip = trip, onClick = { onTripClick(trip.id) })
            }
        }

        // Completed trips
        if (uiState.completedTrips.isNotEmpty()) {
            item(key = "completed_header") {
                SectionHeader("Abgeschlossene Reisen")
            }
            // Same scheme again, with the "completed-" prefix.
            items(
                uiState.completedTrips,
                key = { "completed-${it.id}" },
            ) { trip ->
                TripListRow(trip = trip, onClick = { onTripClick(trip.id) })
            }
        }

        // Bottom spacer
        item(key = "bottom_spacer") {
            // The spacer has no size of its own, so its bottom padding acts as its height. After
            // the last row the gap is Spacing.lg from spacedBy, plus Spacing.xxxl, plus the lg
            // bottom contentPadding.
            Spacer(Modifier.padding(bottom = Spacing.xxxl))
        }
    }
}

/**
 * The caller's modifier comes first and the vertical padding is chained after it, so any padding a
 * caller adds stacks outside the Spacing.sm padding.
 */
@Composable
private fun SectionHeader(title: String, modifier: Modifier = Modifier) {
    Text(
        text = title,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        color = fernwehCream.copy(alpha = 0.7f),
        modifier = modifier.padding(vertical = Spacing.sm),
    )
}

/**
 * The content is a centred GlassCard with an icon, a title, a hint and two buttons. The modifier
 * from HomeScreen fills the whole refresh area so the centring works.
 */
@Composable
private fun EmptyHomeState(
    onAddTrip: () -> Unit,
    onImportTrip: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        GlassCard(modifier = Modifier.padding(Spacing.xxxl)) {
            Column(
                verticalArrangement = Arrangement.spacedBy(Spacing.lg),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The description is null because the text below carries the meaning and the icon
                // is decorative.
                Icon(
                    imageVector = Icons.Default.Luggage,
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                    tint = fernwehCream.copy(alpha = 0.5f),
                )
                Text(
                    text = "Keine Reisen",
                    color = fernwehCream,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = "Starte deine erste Reise oder importiere eine bestehende.",
                    color = fernwehCream.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                )
                // Import uses the Secondary style and sits first. New trip uses the Accent style
                // and sits second.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                ) {
                    GlassButton(
                        text = "Importieren",
                        onClick = onImportTrip,
                        style = GlassButtonStyle.Secondary,
                        leadingIcon = {
                            Icon(Icons.Default.FileDownload, contentDescription = null)
                        },
                    )
                    GlassButton(
                        text = "Neue Reise",
                        onClick = onAddTrip,
                        style = GlassButtonStyle.Accent,
                        leadingIcon = {
                            Icon(Icons.Default.Add, contentDescription = null)
                        },
                    )
                }
            }
        }
    }
}

/**
 * The whole card is the touch target. clickable comes after fillMaxWidth, so the tap area spans
 * the full row width.
 */
@Composable
private fun TripListRow(trip: Trip, onClick: () -> Unit) {
    GlassCard(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Text(text = trip.name, color = fernwehCream, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // The subtitle joins the formatted date range and the phase's display name with a middle
        // dot, in the form "range · phase".
        Text(
            text = "${trip.getDateRangeFormatted()} · ${trip.phase.displayName}",
            color = fernwehCream.copy(alpha = 0.7f),
            fontSize = 13.sp,
        )
    }
}
