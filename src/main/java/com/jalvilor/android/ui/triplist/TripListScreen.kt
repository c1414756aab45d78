/*
 * Shows the trip list from TripListViewModel's single state and lets the user open a trip, add
 * one, or import one by share token. While the state says loading, only a loading view is shown.
 * Otherwise a lazy list shows the import card first, then an empty-state card if there are no
 * trips, then one clickable row per trip. An import starts when the card passes the trimmed token
 * to importFromToken. When the state later carries importSuccessTripId, the effect below clears it
 * and navigates to that trip.
 */
package com.jalvilor.android.ui.triplist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.R
import com.jalvilor.android.domain.model.Trip
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.component.FullScreenLoading
import com.jalvilor.android.ui.component.GlassButton
import com.jalvilor.android.ui.component.GlassButtonStyle
import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.Spacing

/**
 * All trips in one list, newest state from TripListViewModel. A tap opens the trip; a share token
 * typed into the import card is imported and the imported trip then opens.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TripListScreen(
    onBackClick: () -> Unit,
    onTripClick: (String) -> Unit,
    onAddTrip: () -> Unit,
    viewModel: TripListViewModel = hiltViewModel()
) {
    // Every part of the screen reads this one snapshot, and each new state from the flow
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()

    // The imported trip opens once; clearing first keeps a return to this screen from opening it again.
    LaunchedEffect(uiState.importSuccessTripId) {
        // The effect restarts whenever the id changes, including back to null after clearing; in
        // that case let does nothing, so navigation happens only for a non-null id.
        uiState.importSuccessTripId?.let { tripId ->
            viewModel.clearImportSuccess()
            onTripClick(tripId)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.trips_title), fontWeight = FontWeight.SemiBold) },
                navigationIcon = { BackNavigationIcon(onBackClick) },
                actions = {
                    IconButton(onClick = onAddTrip) {
                        Icon(Icons.Default.Add, contentDescription = stringResource(R.string.trips_create_button))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
            )
        }
    ) { paddingValues ->
        if (uiState.isLoading) {
            // The Column applies the scaffold padding so the loading view sits below the top bar.
            Column(Modifier.padding(paddingValues)) { FullScreenLoading() }
            // Leaving the content lambda here means the list, import card included, is not
            // composed while loading.
            return@Scaffold
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.md)
        ) {
            // Keys within one LazyColumn must be unique, so the fixed keys "import" and "empty"
            // share a namespace with the trip ids. A stable key keeps this item's remembered token
            // text as trip rows come and go.
            item(key = "import") {
                ImportTokenCard(
                    isImporting = uiState.isImporting,
                    error = uiState.error,
                    onImport = { token -> viewModel.importFromToken(token.trim()) }
                )
            }
            // The empty-state card comes after the import card, so importing stays reachable when
            // there are no trips.
            if (uiState.trips.isEmpty()) {
                item(key = "empty") { EmptyTrips(onAddTrip) }
            }
            // Keying rows by trip id keeps each row's identity when the list is reordered or
            // updated.
            items(uiState.trips, key = { it.id }) { trip ->
                TripRow(trip, onClick = { onTripClick(trip.id) })
            }
        }
    }
}

@Composable
private fun ImportTokenCard(isImporting: Boolean, error: String?, onImport: (String) -> Unit) {
    // The typed token lives only in this composition: it survives recomposition, but not the card
    // leaving composition or activity recreation. It is not cleared after an import.
    var token by remember { mutableStateOf("") }
    GlassCard(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            OutlinedTextField(
                value = token,
                onValueChange = { token = it },
                label = { Text("Share-Token") },
                singleLine = true,
                modifier = Modifier.weight(1f)
            )
            // While an import runs, the spinner replaces the button, so no second import can be
            // started from this card.
            if (isImporting) {
                CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
            } else {
                // Blank input such as "   " keeps the button disabled, so an import is never
                // started with an all-whitespace token.
                IconButton(onClick = { onImport(token) }, enabled = token.isNotBlank()) {
                    Icon(Icons.Default.FileDownload, contentDescription = "Importieren")
                }
            }
        }
        // Any error in the screen state is shown under the input row, whether or not an import is
        // running.
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 14.sp) }
    }
}

@Composable
private fun EmptyTrips(onAddTrip: () -> Unit) {
    GlassCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.md), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.trips_empty_title), color = FernwehCream, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
            Text(stringResource(R.string.trips_empty_subtitle), color = FernwehCream.copy(alpha = 0.7f), fontSize = 14.sp)
            // This button calls the same onAddTrip as the top bar's add action.
            GlassButton(text = stringResource(R.string.trips_create_button), onClick = onAddTrip, style = GlassButtonStyle.Accent)
        }
    }
}

@Composable
private fun TripRow(trip: Trip, onClick: () -> Unit) {
    // The whole card is the click target, not just its texts.
    GlassCard(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Text(trip.name, color = FernwehCream, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        // The second line joins the formatted date range and the phase's display name with a
        // middle dot.
        Text(
            "${trip.getDateRangeFormatted()} · ${trip.phase.displayName}",
            color = FernwehCream.copy(alpha = 0.7f),
            fontSize = 13.sp
        )
    }
}
