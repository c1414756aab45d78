/*
 * Renders a small rounded chip that shows an entry category as an emoji plus a short German label.
 * The category picks three values, and a single accent colour from the theme drives both the
 * chip's tinted background and its label text, so each category keeps its own colour.
 */
package com.jalvilor.android.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.jalvilor.android.data.local.entity.EntryCategory
import com.jalvilor.android.ui.theme.categoryAccommodation
import com.jalvilor.android.ui.theme.categoryAdventure
import com.jalvilor.android.ui.theme.categoryCulture
import com.jalvilor.android.ui.theme.categoryFood
import com.jalvilor.android.ui.theme.categoryMoment
import com.jalvilor.android.ui.theme.categoryNature
import com.jalvilor.android.ui.theme.categoryPeople
import com.jalvilor.android.ui.theme.categoryRest
import com.jalvilor.android.ui.theme.categoryStageMarker
import com.jalvilor.android.ui.theme.categoryTextBlock
import com.jalvilor.android.ui.theme.categoryThought
import com.jalvilor.android.ui.theme.categoryTransport

@Composable
fun CategoryChip(
    category: EntryCategory,
    modifier: Modifier = Modifier
) {
    // This when is an expression with no else branch, so it must cover every category. Adding a
    // category without a row here stops the build.
    val (emoji, label, color) = when (category) {
        EntryCategory.MOMENT -> Triple("📸", "Moment", categoryMoment)
        EntryCategory.NATURE -> Triple("🌿", "Natur", categoryNature)
        EntryCategory.FOOD -> Triple("🍽️", "Essen", categoryFood)
        EntryCategory.PEOPLE -> Triple("👥", "Menschen", categoryPeople)
        EntryCategory.THOUGHT -> Triple("💭", "Gedanke", categoryThought)
        EntryCategory.CULTURE -> Triple("🏛️", "Kultur", categoryCulture)
        EntryCategory.ADVENTURE -> Triple("🥾", "Abenteuer", categoryAdventure)
        EntryCategory.REST -> Triple("😴", "Erholung", categoryRest)
        EntryCategory.TRANSPORT -> Triple("🚗", "Transport", categoryTransport)
        EntryCategory.ACCOMMODATION -> Triple("🏨", "Unterkunft", categoryAccommodation)
        EntryCategory.STAGE_MARKER -> Triple("📍", "Etappe", categoryStageMarker)
        EntryCategory.TEXT_BLOCK -> Triple("📝", "Text", categoryTextBlock)
    }

    // The caller's modifier comes first, so its size and placement wrap the whole chip. clip runs
    // before background so the 20%-alpha tint follows the 8dp rounded corners. padding runs after
    // background so the tint also fills the padded area around the content.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(color.copy(alpha = 0.2f))
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = emoji)
        // The label uses the full-opacity accent colour, which stands out against the same hue's
        // faded background.
        Text(
            text = label,
            color = color,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
