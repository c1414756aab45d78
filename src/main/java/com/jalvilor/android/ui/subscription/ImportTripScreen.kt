/*
 * Lets the user enter a share token or link, an optional viewer token and an owner name, and
 * drives the import through the view model's uiState. The screen keeps no state of its own: each
 * field calls an update method and shows the value back from uiState. A single action button is
 * picked from the state in a fixed order: a spinner while loading, the viewer-token update for a
 * trip already present, import once validated, and otherwise the check button. When isImported
 * turns true, the trip id is handed to onTripImported.
 */
package com.jalvilor.android.ui.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.component.GlassButton
import com.jalvilor.android.ui.component.GlassButtonStyle
import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.FernwehPrimary
import com.jalvilor.android.ui.theme.Spacing

/**
 * Imports a shared trip: a token or pasted link (both tokens are taken from a link), an optional
 * viewer token and the owner's name; the trip is checked against the server before it can be
 * imported. A trip already on the device offers a new viewer token or a subscription instead.
 * Once done, the imported (or existing) trip opens.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ImportTripScreen(
    onBackClick: () -> Unit,
    onTripImported: (String) -> Unit,
    viewModel: ImportTripViewModel = hiltViewModel()
) {
    // Every field and button below reads from this one state object, so the screen changes only
    // when the view model emits a new state.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on isImported, so navigation runs once when the flag turns true. The imported id is
    // preferred over the existing trip's id, and if both are null nothing happens.
    LaunchedEffect(uiState.isImported) {
        if (uiState.isImported) (uiState.importedTripId ?: uiState.existingTripId)?.let(onTripImported)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Reise importieren", fontWeight = FontWeight.SemiBold) },
                navigationIcon = { BackNavigationIcon(onBackClick) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(Spacing.lg)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Spacing.lg)
        ) {
            GlassCard(modifier = Modifier.fillMaxWidth()) {
                OutlinedTextField(
                    value = uiState.tripToken,
                    onValueChange = viewModel::updateTripToken,
                    label = { Text("Token oder Link") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // A blank entry is sent as null, so "   " clears the token, and orEmpty shows null
                // as an empty field.
                OutlinedTextField(
                    value = uiState.viewerToken.orEmpty(),
                    onValueChange = { viewModel.updateViewerToken(it.ifBlank { null }) },
                    label = { Text("Viewer-Token (optional)") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = uiState.ownerName,
                    onValueChange = viewModel::updateOwnerName,
                    label = { Text("Name des Besitzers") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // The trip card appears as soon as the state has a name, but the entry count only
            // shows after validation. The singular form is used only for exactly 1, so 0 shows "0
            // Einträge".
            uiState.tripName?.let { name ->
                GlassCard(modifier = Modifier.fillMaxWidth()) {
                    Text(name, color = FernwehCream, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    if (uiState.isValidated) {
                        Text("${uiState.entryCount} ${if (uiState.entryCount == 1) "Eintrag" else "Einträge"}", color = FernwehCream.copy(alpha = 0.7f), fontSize = 14.sp)
                    }
                }
            }

            // The error stays visible until the view model clears it from the state.
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 14.sp) }

            when {
                // The branches are checked top to bottom. Loading hides every action button, and
                // canUpdateViewerToken wins over isValidated when both are true.
                uiState.isLoading -> CircularProgressIndicator(color = FernwehPrimary)
                uiState.canUpdateViewerToken -> GlassButton(
                    text = "Viewer-Token aktualisieren",
                    onClick = viewModel::updateViewerTokenForExistingTrip,
                    modifier = Modifier.fillMaxWidth()
                )
                // The fallback check button stays disabled while the token field is blank.
                uiState.isValidated -> GlassButton(
                    text = "Importieren",
                    onClick = viewModel::importTrip,
                    style = GlassButtonStyle.Accent,
                    modifier = Modifier.fillMaxWidth()
                )
                else -> GlassButton(
                    text = "Prüfen",
                    onClick = viewModel::validateTrip,
                    enabled = uiState.tripToken.isNotBlank(),
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // This button sits outside the `when`, so for the user's own trip it shows together
            // with whichever action button is chosen, except while loading.
            if (uiState.isOwnTrip && !uiState.isLoading) {
                GlassButton(
                    text = "Eigene Reise abonnieren",
                    onClick = viewModel::subscribeToOwnTrip,
                    style = GlassButtonStyle.Secondary,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}
