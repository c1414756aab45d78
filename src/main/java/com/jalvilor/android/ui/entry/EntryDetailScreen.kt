/*
 * Shows one stored entry in full and lets the user delete it. EntryDetailScreen reads a state
 * object from EntryDetailViewModel, which Hilt supplies by default, and recomposes whenever that
 * state changes. It picks one of three views: a loading indicator, a not-found message or the
 * entry content. The content shows the entry's time and sync badge, a horizontal strip of images,
 * the text, the category and an optional place name. Deleting goes through a confirmation dialog
 * whose visibility lives only in this composable, and confirming calls the view model and then the
 * back callback.
 */
package com.jalvilor.android.ui.entry

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.jalvilor.android.R
import com.jalvilor.android.ui.component.BackNavigationIcon
import com.jalvilor.android.ui.component.CategoryChip
import com.jalvilor.android.ui.component.FullScreenLoading
import com.jalvilor.android.ui.component.SyncStatusBadge
import com.jalvilor.android.ui.theme.GrayCard
import com.jalvilor.android.ui.theme.RADIUS_MD
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * The view model parameter defaults to a Hilt-provided instance, so callers can pass their own.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EntryDetailScreen(
    entryId: String,
    onBackClick: () -> Unit,
    viewModel: EntryDetailViewModel = hiltViewModel()
) {
    // collectAsState turns the view model's state flow into Compose state, so each new value
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    // Dialog visibility is held with remember, so it survives recomposition but resets when the
    // screen leaves composition; it is not saved across configuration changes.
    var showDeleteDialog by remember { mutableStateOf(false) }

    if (showDeleteDialog) {
        // Tapping outside, pressing back and pressing cancel all just hide the dialog. Confirm
        // hides it, then asks the view model to delete, then navigates back right away; nothing
        // here waits for the delete to finish or checks whether it worked.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text(stringResource(R.string.entry_delete)) },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    viewModel.deleteEntry()
                    onBackClick()
                }) { Text(stringResource(R.string.delete)) }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text(stringResource(R.string.cancel)) }
            }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Fußabdruck") },
                navigationIcon = { BackNavigationIcon(onBackClick) },
                actions = {
                    IconButton(onClick = { showDeleteDialog = true }) {
                        // The trash button only opens the dialog; deletion itself happens on
                        // confirm.
                        Icon(Icons.Default.Delete, contentDescription = stringResource(R.string.entry_delete))
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // Order matters here. Loading is checked before the entry, so the spinner shows while
            // loading even if an older entry is still in state. A null entry counts as not found
            // only once loading is false.
            when {
                uiState.isLoading -> {
                    FullScreenLoading()
                }

                uiState.entry == null -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("Entry not found")
                    }
                }

                else -> {
                    // The previous branch already handled a null entry, so this non-null assertion
                    // does not throw.
                    val entry = uiState.entry!!

                    val contentModifier = Modifier
                        .fillMaxSize()
                        .padding(16.dp)

                    Column(
                        modifier = contentModifier,
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The date uses medium style and the time uses short style, both
                            // localized for the device's default locale. The timestamp is first
                            // moved into the system default zone, so the same stored moment reads
                            // differently on devices in other zones.
                            val formatter = DateTimeFormatter.ofLocalizedDateTime(
                                FormatStyle.MEDIUM,
                                FormatStyle.SHORT
                            )
                            Text(
                                text = entry.timestamp
                                    .atZone(ZoneId.systemDefault())
                                    .format(formatter),
                                style = MaterialTheme.typography.titleMedium
                            )

                            // SpaceBetween pushes the sync badge to the right edge, opposite the
                            // date.
                            SyncStatusBadge(status = entry.syncStatus)
                        }

                        // The image strip is left out entirely when there are no URLs, so the
                        // column's 16 dp spacing does not add an empty gap.
                        if (entry.displayImageUrls.isNotEmpty()) {
                            LazyRow(
                                horizontalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                // Each URL takes one of two paths. Values starting with demo_img_
                                // are looked up as bundled drawables, and every other value is
                                // loaded by Coil.
                                items(entry.displayImageUrls) { url ->
                                    if (url.startsWith("demo_img_")) {
                                        // Only three demo ids map to drawables. Any other
                                        // demo_img_ value gives null, and its item draws no image.
                                        val resId = when (url) {
                                            "demo_img_1" -> R.drawable.im_test
                                            "demo_img_2" -> R.drawable.im_testnatur
                                            "demo_img_3" -> R.drawable.im_testnatur_hell
                                            else -> null
                                        }

                                        if (resId != null) {
                                            // isSystemInDarkTheme follows the device setting, not
                                            // the app theme, so the filter choice tracks the
                                            // device mode.
                                            val isDark = isSystemInDarkTheme()
                                            // The filter applies only to mock data shown in light
                                            // mode. Real entries, and any entry in dark mode, keep
                                            // the images' own colors.
                                            val colorFilter = if (entry.isMockData && !isDark) {
                                                // Saturation blending keeps the image's hue and
                                                // luminosity but takes its saturation from GrayCard.
                                                ColorFilter.tint(
                                                    GrayCard,
                                                    BlendMode.Saturation
                                                )
                                            } else null

                                            // Both image paths use the same 200 dp square, crop
                                            // scaling and RADIUS_MD corners, so bundled and remote
                                            // images line up in the strip.
                                            Image(
                                                painter = painterResource(id = resId),
                                                contentDescription = null,
                                                contentScale = ContentScale.Crop,
                                                colorFilter = colorFilter,
                                                modifier = Modifier
                                                    .size(200.dp)
                                                    .clip(
                                                        RoundedCornerShape(
                                                            RADIUS_MD
                                                        )
                                                    )
                                            )
                                        }
                                    } else {
                                        // The URL string is passed straight to Coil as the model.
                                        // No placeholder or error image is set, so a failed load
                                        // leaves the clipped square empty.
                                        AsyncImage(
                                            model = url,
                                            contentDescription = null,
                                            modifier = Modifier
                                                .size(200.dp)
                                                .clip(
                                                    RoundedCornerShape(
                                                        RADIUS_MD
                                                    )
                                                ),
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                }
                            }
                        }

                        // Blank text, including text that is only whitespace, is skipped rather
                        // than drawn as an empty line.
                        if (entry.text.isNotBlank()) {
                            Text(
                                text = entry.text,
                                style = MaterialTheme.typography.bodyLarge
                            )
                        }

                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The category chip always shows; the location beside it appears only
                            // when a name is set.
                            CategoryChip(category = entry.category)

                            if (entry.locationName != null) {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The icon and label share onSurface at 60% alpha, so the
                                    // place name reads as secondary to the body text.
                                    Icon(
                                        imageVector = Icons.Default.LocationOn,
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                                    )
                                    // Inside the null check, locationName is smart cast, so it can
                                    // be passed as non-null text.
                                    Text(
                                        text = entry.locationName,
                                        style = MaterialTheme.typography.bodyMedium,
                                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
