/*
 * A screen for writing a journal entry. The text field and photo list mirror AddEntryViewModel's
 * state. A picked image is first copied into the app's private files, and the copy's file URI
 * string is handed to the view model. Save in the top bar calls saveEntry and is disabled while
 * isSaving is true. A LaunchedEffect watches isSaved and leaves the screen through onBackClick
 * once it turns true.
 */
package com.jalvilor.android.ui.entry

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.jalvilor.android.R
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.theme.RADIUS_MD
import com.jalvilor.android.ui.theme.Spacing
import java.io.File
import java.util.UUID

/**
 * Composes an entry: text and photos from the system photo picker; goes back once it is saved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddEntryScreen(
    onBackClick: () -> Unit,
    viewModel: AddEntryViewModel = hiltViewModel()
) {
    // collectAsState recomposes the screen on each new state the view model emits.
    val uiState by viewModel.uiState.collectAsState()
    // The context is captured here so the picker callback can reach filesDir and the content
    // resolver outside composition.
    val context = LocalContext.current
    // The picked photo is kept as a copy among the app's files, whose file URI sync can read.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { picked ->
            val copy = File(context.filesDir, "photos/${UUID.randomUUID()}.jpg").apply { parentFile?.mkdirs() }
            // Both streams are closed by use even if the copy throws. The source is whatever
            // content URI the picker returned.
            context.contentResolver.openInputStream(picked)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
            // A random UUID names each copy, so picking the same image twice yields two separate
            // files.
            viewModel.addPhoto(Uri.fromFile(copy).toString())
        }
    }

    // Keyed on isSaved, the effect restarts only when that flag changes. Its first run, with
    // false, does nothing.
    LaunchedEffect(uiState.isSaved) {
        // Navigation happens once per change of isSaved to true, not on every recomposition.
        if (uiState.isSaved) onBackClick()
    }

    // The Scaffold's padding values are applied before the screen's own inset, so the content
    // starts below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.entry_add)) },
                navigationIcon = { BackNavigationIcon(onBackClick) },
                actions = {
                    TextButton(onClick = viewModel::saveEntry, enabled = !uiState.isSaving) {
                        // Tapping while a save is running has no effect, because the button is
                        // disabled through isSaving.
                        Text(stringResource(R.string.save))
                    }
                }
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
            // The field has a fixed 160 dp height, so longer text scrolls inside it instead of
            // pushing the photo row down.
            OutlinedTextField(
                value = uiState.text,
                onValueChange = viewModel::updateText,
                placeholder = { Text(stringResource(R.string.entry_text_hint)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
            )
            // The photo row scrolls horizontally, so any number of thumbnails fits in one line.
            LazyRow(horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                // Items have no explicit key, so they are tracked by position in photoAssetIds.
                items(uiState.photoAssetIds) { assetId ->
                    Box {
                        // Each id string is passed to Coil as the model. It is cropped to a 96 dp
                        // square with rounded corners.
                        AsyncImage(
                            model = assetId,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier
                                .size(96.dp)
                                .clip(RoundedCornerShape(RADIUS_MD))
                        )
                        // The remove button sits over the thumbnail's top-right corner and passes
                        // this item's id to removePhoto.
                        IconButton(
                            onClick = { viewModel.removePhoto(assetId) },
                            modifier = Modifier.align(Alignment.TopEnd)
                        ) {
                            // The close icon carries a spoken label so the remove action can be
                            // found with a screen reader.
                            Icon(Icons.Default.Close, contentDescription = "Foto entfernen")
                        }
                    }
                }
            }
            OutlinedButton(onClick = { photoPicker.launch("image/*") }) {
                // The plus icon has no description because the button text beside it already names
                // the action.
                Icon(Icons.Default.Add, contentDescription = null)
                // The German label means "add photo".
                Text("Foto hinzufügen")
            }
            // The error appears in the theme's error colour, and only while uiState.error is
            // non-null.
            uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}
