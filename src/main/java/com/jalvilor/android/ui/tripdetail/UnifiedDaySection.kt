/*
 * Renders one trip day as a collapsible card. UnifiedDaySection holds the expanded flag itself and
 * passes it to DayHeader, whose tap flips it, while AnimatedVisibility shows or hides the body.
 * The body stacks the planned items first, then the journal entries, then an optional add button.
 * Each timeline row draws a vertical rail whose top and bottom segments depend on the row's
 * position in its own list. EntryCard is shared by the timeline rows and by DaySection, a plainer
 * list without a header toggle or rail. Labels are German literals, while dates follow the
 * device's default locale and time zone.
 */
package com.jalvilor.android.ui.tripdetail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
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
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvilor.android.data.local.entity.PlannedItemType
import com.jalvilor.android.domain.model.JournalEntry
import com.jalvilor.android.domain.model.PlannedItem
import com.jalvilor.android.ui.component.GlassCard
import com.jalvilor.android.ui.theme.FernwehAccent
import com.jalvilor.android.ui.theme.FernwehCream
import com.jalvilor.android.ui.theme.FernwehPrimary
import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing
import androidx.compose.ui.text.style.TextOverflow
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/**
 * Unified day section card with collapsible header and timeline:
 * - GlassCard wrapper for visual cohesion
 * - Collapsible header with chevron
 * - Day number badge and full date display
 * - Timeline visualization for planned items
 * - "Add Entry" button at bottom
 */
@Composable
fun UnifiedDaySection(
    dayWithEntries: DayWithEntries,
    canAddEntry: Boolean,
    onEntryClick: (String) -> Unit,
    onAddEntryClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The flag is kept with remember, so it is not saved with the instance state. Every time this
    // section enters composition it starts expanded again, for example after being scrolled back
    // into a lazy list.
    var isExpanded by remember { mutableStateOf(true) }

    // The card gets no padding of its own. The header and body pad themselves inside, so the
    // header's tap area and ripple reach the card's edges.
    GlassCard(modifier = modifier.fillMaxWidth(), contentPadding = 0.dp) {
        Column {
            // Collapsible Header
            DayHeader(
                date = dayWithEntries.date,
                dayNumber = dayWithEntries.dayNumber,
                isToday = dayWithEntries.isToday,
                entryCount = dayWithEntries.entries.size,
                plannedItemCount = dayWithEntries.plannedItems.size,
                isExpanded = isExpanded,
                onToggleExpanded = { isExpanded = !isExpanded },
            )

            // Expandable Content
            AnimatedVisibility(
                visible = isExpanded,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically(),
            ) {
                // spacedBy(Spacing.sm) puts a gap between every pair of children. The explicit
                // spacers below add their height on top of that gap.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Spacing.md),
                    verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                ) {
                    // Planned items section (if present)
                    if (dayWithEntries.plannedItems.isNotEmpty()) {
                        // Planned items always come before journal entries, whatever their times
                        // are.
                        PlannedItemsSection(plannedItems = dayWithEntries.plannedItems)
                        // The spacer is added only when entries follow. The gap between planned
                        // items and entries is then 2 × Spacing.sm, and no trailing gap is left
                        // when a day has only planned items.
                        if (dayWithEntries.entries.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(Spacing.sm))
                        }
                    }

                    // Journal entries in timeline
                    dayWithEntries.entries.forEachIndexed { index, entry ->
                        TimelineEntryRow(
                            entry = entry,
                            isFirst = index == 0,
                            isLast = index == dayWithEntries.entries.lastIndex,
                            onClick = { onEntryClick(entry.id) },
                        )
                    }

                    // Add Entry button (visible to editors/owners)
                    if (canAddEntry) {
                        // With the column's spacedBy, the button sits 2 × Spacing.sm below the
                        // last row. If this is the only child, the spacer alone makes a gap under
                        // the card's top padding.
                        Spacer(modifier = Modifier.height(Spacing.sm))
                        AddEntryButton(onClick = onAddEntryClick)
                    }
                }
            }
        }
    }
}

/**
 * Collapsible header showing date, day number, entry summary, and chevron.
 */
@Composable
private fun DayHeader(
    date: LocalDate,
    dayNumber: Int,
    isToday: Boolean,
    entryCount: Int,
    plannedItemCount: Int,
    isExpanded: Boolean,
    onToggleExpanded: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A new formatter is built on each recomposition. FULL style includes the weekday and the full
    // month name in the default locale, which can make the label long.
    val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)
        .withLocale(Locale.getDefault())

    // clickable comes before padding, so the padded margin also toggles the section. The chevron
    // reflects isExpanded, and its content description switches between the two German labels.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onToggleExpanded() }
            .padding(Spacing.md),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The badge is accent-filled for today and 30%-alpha primary on other days. dayNumber is
        // printed as given, with no range check.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            // Day number badge
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(
                        if (isToday) FernwehAccent else FernwehPrimary.copy(alpha = 0.3f),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The text is centred in a fixed 40dp circle, so numbers with many digits can
                // crowd the circle.
                Text(
                    text = "$dayNumber",
                    style = MaterialTheme.typography.titleMedium,
                    color = FernwehCream,
                    fontWeight = FontWeight.Bold,
                )
            }

            Column {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                ) {
                    // Date label
                    Text(
                        text = date.format(dateFormatter),
                        style = MaterialTheme.typography.titleSmall,
                        color = FernwehCream,
                        fontWeight = FontWeight.SemiBold,
                    )

                    // Today badge
                    if (isToday) {
                        // The today state is shown twice, by the badge colour and by this label
                        // next to the date.
                        TodayBadge()
                    }
                }

                // Entry count info
                val summaryParts = mutableListOf<String>()
                // The singular form is used only for exactly 1. For example, 3 entries and 1
                // planned item give "3 Einträge • 1 Aktivität".
                if (entryCount > 0) {
                    summaryParts.add("$entryCount ${if (entryCount == 1) "Eintrag" else "Einträge"}")
                }
                // A count of zero or less adds no part, so a day with only activities shows just
                // the activity count.
                if (plannedItemCount > 0) {
                    summaryParts.add("$plannedItemCount ${if (plannedItemCount == 1) "Aktivität" else "Aktivitäten"}")
                }

                // The fallback text is shown only when neither count is positive, including a day
                // that has planned items but where both counts are 0 or less.
                Text(
                    text = if (summaryParts.isEmpty()) "Keine Einträge" else summaryParts.joinToString(" • "),
                    style = MaterialTheme.typography.bodySmall,
                    color = FernwehCream.copy(alpha = 0.6f),
                )
            }
        }

        // Chevron icon
        Icon(
            imageVector = if (isExpanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
            contentDescription = if (isExpanded) "Einklappen" else "Ausklappen",
            tint = FernwehCream.copy(alpha = 0.6f),
        )
    }
}

/**
 * Badge showing "HEUTE" label for today.
 */
@Composable
private fun TodayBadge(modifier: Modifier = Modifier) {
    // Clip comes before background so the fill gets rounded corners. Padding comes last so it
    // insets the label inside the fill.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(Radius.xs))
            .background(FernwehAccent)
            .padding(horizontal = Spacing.sm, vertical = 2.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "HEUTE",
            style = MaterialTheme.typography.labelSmall,
            color = FernwehCream,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Button to quickly add a new entry to this day.
 */
@Composable
internal fun AddEntryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The clip and background are applied before clickable, so the press ripple stays inside the
    // rounded shape. The padding after clickable enlarges the tap area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.md))
            .background(FernwehPrimary.copy(alpha = 0.1f))
            .clickable { onClick() }
            .padding(Spacing.md),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The description is null because the text beside the icon already labels the button.
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = FernwehAccent,
        )
        Spacer(modifier = Modifier.width(Spacing.sm))
        Text(
            text = "Eintrag hinzufügen",
            style = MaterialTheme.typography.labelLarge,
            color = FernwehAccent,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Planned items timeline with compact visualization.
 */
@Composable
internal fun PlannedItemsSection(
    plannedItems: List<PlannedItem>,
    modifier: Modifier = Modifier,
) {
    // No spacing is added between rows. Rows are separated only by each row's own vertical padding
    // of Spacing.xs.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        // isFirst and isLast are worked out within this list only. A day's last planned item ends
        // its rail even when journal entries follow.
        plannedItems.forEachIndexed { index, item ->
            PlannedItemTimelineRow(
                item = item,
                isFirst = index == 0,
                isLast = index == plannedItems.lastIndex,
            )
        }
    }
}

/**
 * Compact timeline row for planned items.
 */
@Composable
private fun PlannedItemTimelineRow(
    item: PlannedItem,
    isFirst: Boolean,
    isLast: Boolean,
    modifier: Modifier = Modifier,
) {
    // This when is an expression over the enum with no else branch, so a new PlannedItemType will
    // not compile until it is mapped here and at the icon below. ACCOMMODATION and GEOCACHE share
    // the accent colour. typeColor is used only, at 20% alpha, for the icon tile.
    val typeColor = when (item.type) {
        PlannedItemType.ACCOMMODATION -> FernwehAccent
        PlannedItemType.ACTIVITY -> FernwehPrimary
        PlannedItemType.TRANSPORT -> FernwehCream.copy(alpha = 0.7f)
        PlannedItemType.NOTE -> FernwehCream.copy(alpha = 0.6f)
        PlannedItemType.GEOCACHE -> FernwehAccent
    }

    // The rail column is 20dp wide: an 8dp top segment, a 12dp dot and a 24dp bottom segment (8dp
    // for the last row). A middle row's rail is therefore 44dp tall and a last row's is 28dp. The
    // first row's top segment is transparent but keeps its height, so all dots sit at the same
    // offset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = Spacing.xs),
        verticalAlignment = Alignment.Top,
    ) {
        // Timeline line and dot
        Column(
            modifier = Modifier.width(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Top line
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(8.dp)
                    .background(if (isFirst) Color.Transparent else FernwehPrimary.copy(alpha = 0.3f)),
            )

            // Dot
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(FernwehPrimary.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center,
            ) {
                // Optional: confirmation checkmark
                if (item.isConfirmed) {
                    // The 8sp check inside the 12dp dot repeats the confirmation badge at the end
                    // of the card.
                    Text(
                        text = "✓",
                        style = MaterialTheme.typography.labelSmall,
                        color = FernwehCream,
                        fontSize = 8.sp,
                    )
                }
            }

            // Bottom line
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(if (isLast) 8.dp else 24.dp)
                    .background(if (isLast) Color.Transparent else FernwehPrimary.copy(alpha = 0.3f)),
            )
        }

        // The card's weight(1f) gives it the width left after the 20dp rail and this spacer.
        Spacer(modifier = Modifier.width(Spacing.sm))

        // Item card
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(Radius.sm))
                .background(FernwehPrimary.copy(alpha = 0.08f))
                .padding(Spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            // Type icon
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(RoundedCornerShape(Radius.xs))
                    .background(typeColor.copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center,
            ) {
                // Like typeColor, this mapping must name every enum constant. ACCOMMODATION and
                // GEOCACHE differ here even though they share a colour.
                val icon = when (item.type) {
                    PlannedItemType.ACCOMMODATION -> "🏨"
                    PlannedItemType.ACTIVITY -> "🎯"
                    PlannedItemType.TRANSPORT -> "🚗"
                    PlannedItemType.NOTE -> "📝"
                    PlannedItemType.GEOCACHE -> "📍"
                }
                // The emoji takes the bodySmall style in a 28dp tile. How large it looks depends
                // on the device's emoji font.
                Text(
                    text = icon,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // Item details
            Column(modifier = Modifier.weight(1f)) {
                // Title
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.bodyMedium,
                    color = FernwehCream,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                )

                // Subtitle (location or type)
                item.getDisplaySubtitle()?.let { subtitle ->
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = FernwehCream.copy(alpha = 0.6f),
                        maxLines = 1,
                    )
                }
            }

            // Time (if available)
            item.getFormattedTime()?.let { time ->
                Text(
                    text = time,
                    style = MaterialTheme.typography.labelSmall,
                    color = FernwehCream.copy(alpha = 0.7f),
                )
            }

            // Confirmation badge
            if (item.isConfirmed) {
                // This badge appears only for confirmed items, after the optional time.
                // Unconfirmed items have no placeholder, so their time sits at the card's end.
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(CircleShape)
                        .background(FernwehAccent.copy(alpha = 0.3f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "✓",
                        style = MaterialTheme.typography.labelSmall,
                        color = FernwehAccent,
                        fontSize = 10.sp,
                    )
                }
            }
        }
    }
}

/**
 * Timeline row for a journal entry: the same rail as the planned items, with the entry's card.
 */
@Composable
private fun TimelineEntryRow(
    entry: JournalEntry,
    isFirst: Boolean,
    isLast: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This rail has the same geometry as the planned-item rail but uses the accent colour with an
    // opaque dot. It has no vertical padding, so consecutive entry segments meet without a gap.
    Row(modifier = modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier.width(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(8.dp)
                    .background(if (isFirst) Color.Transparent else FernwehAccent.copy(alpha = 0.3f)),
            )
            // The dot has no content. Entries have no confirmation state to show here, unlike
            // planned items.
            Box(modifier = Modifier.size(12.dp).clip(CircleShape).background(FernwehAccent))
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(if (isLast) 8.dp else 24.dp)
                    .background(if (isLast) Color.Transparent else FernwehAccent.copy(alpha = 0.3f)),
            )
        }
        Spacer(modifier = Modifier.width(Spacing.sm))
        // The weight modifier is passed in from here, so EntryCard's own fillMaxWidth only fills
        // the space the weight assigns.
        EntryCard(entry = entry, onClick = onClick, modifier = Modifier.weight(1f))
    }
}

/**
 * Card for one journal entry: time, place and the start of its text; a tap opens the entry.
 */
@Composable
internal fun EntryCard(
    entry: JournalEntry,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clip comes before clickable so the ripple keeps the rounded corners. padding comes after
    // clickable so the whole padded card responds to taps.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.sm))
            .background(FernwehPrimary.copy(alpha = 0.08f))
            .clickable { onClick() }
            .padding(Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        // The timestamp is converted to the device's current time zone and shown as 24-hour HH:mm.
        // listOfNotNull drops a null locationName, giving "14:05 · place" or just "14:05". An
        // empty, non-null locationName still adds a trailing separator.
        Text(
            text = listOfNotNull(
                DateTimeFormatter.ofPattern("HH:mm").format(entry.timestamp.atZone(ZoneId.systemDefault())),
                entry.locationName,
            ).joinToString(" · "),
            style = MaterialTheme.typography.labelSmall,
            color = FernwehCream.copy(alpha = 0.7f),
        )
        // Blank text, including whitespace only, is skipped entirely. Longer text is cut to three
        // lines with an ellipsis.
        if (entry.text.isNotBlank()) {
            Text(
                text = entry.text,
                style = MaterialTheme.typography.bodyMedium,
                color = FernwehCream,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Simple day section listing journal entries under a date header.
 */
@Composable
fun DaySection(
    date: LocalDate,
    entries: List<JournalEntry>,
    onEntryClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This column has no rail, collapse toggle or add button. The tapped entry's id is forwarded
    // just as in UnifiedDaySection.
    Column(modifier = modifier) {
        // This formatter is the same as DayHeader's, so both sections label a date identically for
        // the same locale.
        val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)
            .withLocale(Locale.getDefault())

        Text(
            text = date.format(dateFormatter),
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.padding(vertical = Spacing.md),
        )

        // Gaps come from each card's bottom padding rather than spacedBy, so the last card also
        // leaves Spacing.md below it. An empty list shows only the date.
        entries.forEach { entry ->
            EntryCard(
                entry = entry,
                onClick = { onEntryClick(entry.id) },
                modifier = Modifier.padding(bottom = Spacing.md),
            )
        }
    }
}
