/*
 * Renders the trip detail header card. It stacks a 180 dp cover area, with a trip-type badge and a
 * sync-status badge over it, above the trip name, its formatted date range, three count pills and
 * four action tiles. TripInfoCard holds no state of its own. It reads everything from the Trip and
 * the three counts passed in, and it forwards each tile's click to the matching callback, so the
 * caller decides what happens. StatPill and ActionButton are the private building blocks of the
 * two bottom rows, and toIcon picks the badge glyph from the trip type.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.jalvilor.android.data.local.entity.TripType
import com.jalvilor.android.domain.model.Trip
import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.component.SyncStatusBadge
import com.jalvilor.android.ui.theme.FernwehAccent
import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.FernwehDarkGreen
import com.jalvilor.android.ui.theme.FernwehPrimary
import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing

/**
 * The three counts are turned into text exactly as given, with no clamping or formatting, so zero
 * or negative values appear literally. The modifier parameter is applied only to the outer card;
 * every inner element builds its own Modifier chain.
 */
@Composable
fun TripInfoCard(
    trip: Trip,
    daysCount: Int,
    photoCount: Int,
    placesCount: Int,
    onGeocachesClick: () -> Unit,
    onExpensesClick: () -> Unit,
    onCoverPickerClick: () -> Unit,
    onStatsClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only the top two corners of the cover area are rounded, using Radius.xl. The bottom edge
    // stays square where the info section begins.
    GlassCard(
        modifier = modifier.fillMaxWidth(),
    ) {
        // Cover Image
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .clip(
                    RoundedCornerShape(
                        topStart = Radius.xl,
                        topEnd = Radius.xl,
                    )
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Only a null coverImageUrl selects the gradient placeholder. Any non-null value is
            // handed to AsyncImage as its model.
            if (trip.coverImageUrl != null) {
                // Crop scaling fills the full 180 dp band and trims the overflow instead of
                // letterboxing. The gradient Box that follows is drawn on top of the image,
                // because later children of a Box draw above earlier ones. That gradient runs from
                // transparent at the top to 60 percent black at the bottom.
                AsyncImage(
                    model = trip.coverImageUrl,
                    contentDescription = "Trip cover",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp),
                    contentScale = ContentScale.Crop,
                )
                // Gradient overlay
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    Color.Transparent,
                                    Color.Black.copy(alpha = 0.6f),
                                )
                            )
                        )
                )
            } else {
                // Gradient placeholder
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .background(
                            Brush.verticalGradient(
                                colors = listOf(
                                    FernwehPrimary.copy(alpha = 0.3f),
                                    FernwehDarkGreen.copy(alpha = 0.5f),
                                )
                            )
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // This icon is purely decorative, so its contentDescription is null and
                    // accessibility services skip it.
                    Icon(
                        Icons.Default.Image,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = FernwehCream.copy(alpha = 0.3f),
                    )
                }
            }

            // Trip type badge
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(Spacing.md)
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(FernwehPrimary.copy(alpha = 0.8f)),
                contentAlignment = Alignment.Center,
            ) {
                // The glyph comes from toIcon, but the accessible label comes from the trip type's
                // displayName. Types that share a glyph are therefore still told apart when the
                // badge is read aloud.
                Icon(
                    toIcon(trip.tripType),
                    contentDescription = trip.tripType.displayName,
                    modifier = Modifier.size(20.dp),
                    tint = FernwehCream,
                )
            }

            // Sync status badge
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(Spacing.md))
            {
                // This badge is declared after the image and its overlay, so it draws above them.
                // It sits in the top-end corner with the same Spacing.md inset as the type badge
                // in the top-start corner.
                SyncStatusBadge(trip.syncStatus)
            }
        }

        // Info section
        Column(
            modifier = Modifier.padding(Spacing.lg),
        ) {
            // Long names wrap to at most two lines and are then cut with an ellipsis, which keeps
            // the info section's height bounded.
            Text(
                text = trip.name,
                style = MaterialTheme.typography.headlineSmall,
                color = FernwehCream,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )

            Spacer(modifier = Modifier.height(Spacing.xs))

            // Date range
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
            ) {
                Icon(
                    Icons.Default.CalendarToday,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = FernwehCream.copy(alpha = 0.7f),
                )
                // The date range string is shown exactly as the Trip provides it; nothing is
                // formatted here.
                Text(
                    text = trip.getDateRangeFormatted(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = FernwehCream.copy(alpha = 0.7f),
                )
            }

            Spacer(modifier = Modifier.height(Spacing.md))

            // Stats row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Top,
            ) {
                // Each of the three pills has weight 1f. The row width, minus two Spacing.sm gaps,
                // is therefore split into equal thirds regardless of digit count, so a value of
                // 120 gets the same width as a value of 3.
                StatPill(
                    icon = Icons.Default.CalendarToday,
                    value = "$daysCount",
                    label = "Tage",
                    modifier = Modifier.weight(1f),
                )
                StatPill(
                    icon = Icons.Default.Photo,
                    value = "$photoCount",
                    label = "Fotos",
                    modifier = Modifier.weight(1f),
                )
                StatPill(
                    icon = Icons.Default.LocationOn,
                    value = "$placesCount",
                    label = "Orte",
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(modifier = Modifier.height(Spacing.lg))

            // Action buttons
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                verticalAlignment = Alignment.Top,
            ) {
                // The four tiles, each with weight 1f, split the row into equal quarters. Their
                // on-screen order is expenses, geocaches, cover, statistics, which differs from
                // the parameter order where onGeocachesClick comes first.
                ActionButton(
                    icon = Icons.Default.AttachMoney,
                    label = "Ausgaben",
                    onClick = onExpensesClick,
                    modifier = Modifier.weight(1f),
                )
                ActionButton(
                    icon = Icons.Default.Explore,
                    label = "Geocaches",
                    onClick = onGeocachesClick,
                    modifier = Modifier.weight(1f),
                )
                ActionButton(
                    icon = Icons.Default.CameraAlt,
                    label = "Cover",
                    onClick = onCoverPickerClick,
                    modifier = Modifier.weight(1f),
                )
                ActionButton(
                    icon = Icons.Default.Analytics,
                    label = "Statistik",
                    onClick = onStatsClick,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Modifier order matters in this chain. Clip runs before background and clickable, so the tint and
 * the press feedback stay inside the rounded shape. Padding comes after clickable, so the padded
 * area is part of the touch target.
 */
@Composable
private fun ActionButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(Radius.md))
            .background(FernwehPrimary.copy(alpha = 0.2f))
            .clickable { onClick() }
            .padding(horizontal = Spacing.sm, vertical = Spacing.md),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        // The icon carries the label as its contentDescription, unlike the decorative icons in the
        // stat pills.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.size(22.dp),
            tint = FernwehCream,
        )
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = FernwehCream.copy(alpha = 0.8f),
        )
    }
}

/**
 * StatPill uses the same clip-then-background order as ActionButton but is not clickable.
 * Arrangement.Center keeps the icon, value and label grouped in the middle of whatever width the
 * weight gives the pill.
 */
@Composable
private fun StatPill(
    icon: ImageVector,
    value: String,
    label: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(Radius.sm))
            .background(FernwehPrimary.copy(alpha = 0.15f))
            .padding(horizontal = Spacing.md, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // The icon is tinted with FernwehAccent, while the value and label use FernwehCream, so
        // the glyph stands apart from the text.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = FernwehAccent,
        )
        // The Row has no spacedBy, so these two fixed Spacing.xs spacers provide all of the gaps
        // between the icon, value and label.
        Spacer(modifier = Modifier.width(Spacing.xs))
        // The value is drawn bold in labelLarge and the label in faded labelSmall, so the number
        // reads first.
        Text(
            text = value,
            style = MaterialTheme.typography.labelLarge,
            color = FernwehCream,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.width(Spacing.xs))
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = FernwehCream.copy(alpha = 0.6f),
        )
    }
}

/**
 * The when over TripType is exhaustive and has no else branch, so adding an enum constant fails
 * compilation until it is mapped here. CITYTRIP maps to LocationOn, and every other type maps to
 * Explore.
 */
private fun toIcon(tripType: TripType): ImageVector =
    when (tripType) {
        TripType.ROADTRIP -> Icons.Default.Explore
        TripType.CITYTRIP -> Icons.Default.LocationOn
        TripType.TREKKING -> Icons.Default.Explore
        TripType.BACKPACKING -> Icons.Default.Explore
        TripType.BEACH -> Icons.Default.Explore
        TripType.ADVENTURE -> Icons.Default.Explore
        TripType.CULTURAL -> Icons.Default.Explore
        TripType.WELLNESS -> Icons.Default.Explore
        TripType.CRUISE -> Icons.Default.Explore
        TripType.SKIING -> Icons.Default.Explore
        TripType.SAFARI -> Icons.Default.Explore
        TripType.OTHER -> Icons.Default.Explore
    }
