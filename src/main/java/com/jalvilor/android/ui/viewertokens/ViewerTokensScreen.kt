/*
 * Builds the trip's share links from the trip flow in ViewerTokensViewModel and lets the owner
 * edit, save or remove the viewer token. The stored token, URL-encoded, becomes a "?v=" query that
 * is appended to both the web link and the custom-scheme link. The text field holds a local copy
 * that resets whenever the stored token changes. Save and remove both go through setViewerToken,
 * and remove passes an empty string. Share sends the web link as plain text through a chooser.
 */
package com.jalvilor.android.ui.viewertokens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.jalvilor.android.R
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.theme.Spacing

/**
 * Shows the trip's share link in the forms DeepLinkHandler reads, lets the owner set or clear the
 * viewer token and shares the link through the system share sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ViewerTokensScreen(
    onBackClick: () -> Unit,
    viewModel: ViewerTokensViewModel = hiltViewModel()
) {
    val trip by viewModel.trip.collectAsState()
    val context = LocalContext.current
    // Keying remember on the stored token resets the field whenever the stored value changes, for
    // example when the trip first loads, after a save, or after a remove. Any unsaved edit is
    // dropped at that point. Before the trip loads, the field starts empty.
    var token by remember(trip?.myViewerToken) { mutableStateOf(trip?.myViewerToken ?: "") }
    // Uri.encode keeps a token as one query value even if it holds reserved characters; for
    // example, "a b" becomes "?v=a%20b". Without a stored token there is no query at all.
    val query = trip?.myViewerToken?.let { "?v=${Uri.encode(it)}" } ?: ""
    // Until the trip arrives, the link is empty, so the text at 239 shows nothing and sharing
    // stays disabled.
    val link = trip?.let { "https://tripshare.example/${it.shareToken}$query" } ?: ""

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.trip_detail_manage_viewers)) },
                navigationIcon = { BackNavigationIcon(onBackClick) }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.md)
        ) {
            Text(link, style = MaterialTheme.typography.bodyLarge)
            // The custom-scheme form appears only once the trip is loaded, and it carries the same
            // query as the web link.
            trip?.let { Text("reisespur://trip/${it.shareToken}$query", style = MaterialTheme.typography.bodyMedium) }
            OutlinedTextField(
                value = token,
                onValueChange = { token = it },
                label = { Text("Betrachter-Token") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                // The field text is sent as typed; the view model trims it, and a blank value
                // clears the stored token.
                Button(onClick = { viewModel.setViewerToken(token) }) { Text(stringResource(R.string.save)) }
                // Removing passes an empty string, which clears the stored token. The field then
                // empties through the remember key at 220 once the trip flow emits the change.
                OutlinedButton(onClick = { viewModel.setViewerToken("") }) { Text("Entfernen") }
            }
            // Because sharing is enabled only when the trip is non-null, the shared link is never
            // the empty fallback.
            OutlinedButton(
                onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                    context.startActivity(Intent.createChooser(send, null))
                },
                enabled = trip != null
            ) { Text(stringResource(R.string.trip_share)) }
        }
    }
}
