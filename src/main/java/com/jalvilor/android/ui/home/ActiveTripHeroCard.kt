/*
 * Renders the home-screen hero card for a trip, with a cover image or fallback gradient, a dark
 * scrim, a top badge and the trip name with two stats at the bottom. The day count and formatted
 * start date are worked out once at the top of the composable and passed into the private StatItem
 * row, which the card uses twice. Tapping anywhere on the card calls onClick.
 */
package com.jalvilor.android.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.jalvilor.android.domain.model.Trip
import com.jalvilor.android.ui.component.PulseDot
import com.jalvilor.android.ui.theme.FernwehAccent
import com.jalvilor.android.ui.theme.FernwehPrimary
import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.ChronoUnit

/**
 * The caller provides entryCount separately from trip, and this card only displays it. The card
 * never checks whether the trip is running, so the badge appears whenever this composable is used.
 */
@Composable
fun ActiveTripHeroCard(
    trip: Trip,
    entryCount: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The medium localized style follows the device's default locale, so the label's wording and
    // order change with system settings.
    val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    // The start date is moved into the device's default time zone before formatting, so the shown
    // calendar day depends on where the device is set.
    val startDateFormatted = trip.startDate.atZone(ZoneId.systemDefault()).format(dateFormatter)
    // The day count is inclusive, so the start day is "Tag 1". For example, a trip that started
    // yesterday gives a difference of 1, plus 1, which shows "Tag 2". A start date later than
    // today gives zero or a negative number.
    val daysOnTrip = ChronoUnit.DAYS.between(
        trip.startDate.atZone(ZoneId.systemDefault()).toLocalDate(),
        LocalDate.now(),
    ) + 1

    // Children of this Box are drawn in order: background, then scrim, then content on top. The
    // clip comes before clickable, so the touch feedback stays inside the rounded corners. The
    // height is fixed at 220 dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(220.dp)
            .clip(RoundedCornerShape(Radius.xl))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Background: cover image or gradient
        if (trip.coverImageUrl != null) {
            // Crop scales the image to fill the whole card and cuts off the overflow. The null
            // description marks it as decorative.
            AsyncImage(
                model = trip.coverImageUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            // This fallback is used only when coverImageUrl is null. It fades the primary colour
            // to 70% opacity from top to bottom.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(FernwehPrimary, FernwehPrimary.copy(alpha = 0.7f)),
                        )
                    ),
            )
        }

        // Darkening scrim so the text stays readable
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Black.copy(alpha = 0.1f), Color.Black.copy(alpha = 0.6f)),
                    )
                ),
        )

        // Content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(Spacing.lg),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            // Active badge
            Row(
                modifier = Modifier
                    .background(FernwehAccent.copy(alpha = 0.9f), RoundedCornerShape(Radius.sm))
                    .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A white 6 dp dot sits before the badge text.
                PulseDot(color = Color.White, size = 6.dp)
                Spacer(Modifier.width(Spacing.xs))
                // The badge text is fixed, not a string resource.
                Text("AKTIV", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }

            // Bottom: trip info + stats
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // No line limit is set, so a long name wraps inside the fixed card height.
                Text(
                    trip.name,
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(Spacing.sm))

                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.lg),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The value shows the inclusive day number and the label shows the localized
                    // start date.
                    StatItem(
                        icon = Icons.Default.CalendarToday,
                        value = "Tag $daysOnTrip",
                        label = startDateFormatted,
                    )
                    // The singular form is used only when the count is exactly 1. Zero or more
                    // than one gets "Einträge".
                    StatItem(
                        icon = Icons.Default.Article,
                        value = entryCount.toString(),
                        label = if (entryCount == 1) "Eintrag" else "Einträge",
                    )
                }
            }
        }
    }
}

/**
 * Lays out an icon beside a two-line column, with a bold value above a smaller, dimmer label.
 */
@Composable
private fun StatItem(icon: ImageVector, value: String, label: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon is decorative, so screen readers read only the text next to it.
        Icon(
            icon,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.White.copy(alpha = 0.8f),
        )
        Spacer(Modifier.width(Spacing.xs))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(value, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            // The 70% alpha makes the label less prominent than the value above it.
            Text(label, color = Color.White.copy(alpha = 0.7f), fontSize = 11.sp)
        }
    }
}
