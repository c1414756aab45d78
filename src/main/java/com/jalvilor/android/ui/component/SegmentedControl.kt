/*
 * Draws two segmented selectors that share one layout scheme. A fixed-height glass box is measured
 * through onSizeChanged and its width is split evenly among the items. A gradient indicator is
 * offset by segment width times the selected position and animated over 200 ms. Labels sit in a
 * row of equally weighted boxes drawn over the indicator, so each tap lands on the segment the
 * indicator tracks. Neither control keeps its own choice: each reports taps through
 * onSelectionChange and redraws when the caller passes a new id or index.
 */
package com.jalvilor.android.ui.component

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalvilor.android.ui.theme.Radius
import com.jalvilor.android.ui.theme.Spacing
import com.jalvilor.android.ui.theme.fernwehCream
import com.jalvilor.android.ui.theme.fernwehPrimary
import com.jalvilor.android.ui.theme.glassBackground
import com.jalvilor.android.ui.theme.glassBorder

/**
 * Segmented control with an animated selection indicator, selected by item id.
 */
@Composable
fun SegmentedControl(
    items: List<SegmentItem>,
    selectedId: String,
    onSelectionChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Converts the measured pixel width into dp for the segment width.
    val density = LocalDensity.current
    // Zero until onSizeChanged runs after the first layout; that write triggers recomposition, so
    // the first frame shows no indicator.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }

    // Pixels are divided as integers before the dp conversion, so any remainder is dropped: a 1081
    // px box with 3 items gives 360 px segments and leaves 1 px unused at the end.
    val segmentWidth =
        if (items.isEmpty() || containerSize.width == 0) 0.dp
        else with(density) { (containerSize.width / items.size).toDp() }

    // Is -1 when no item has selectedId; the offset below clamps it to 0, so the indicator then
    // rests on the first segment while no label is styled as selected.
    val selectedIndex = items.indexOfFirst { it.id == selectedId }

    // The target is the start of the selected segment, e.g. 120 dp segments with index 2 give 240
    // dp. While unmeasured the target is 0 dp, so after the first measurement the indicator slides
    // in from the left edge.
    val animatedOffset by animateDpAsState(
        targetValue = segmentWidth * selectedIndex.coerceAtLeast(0),
        animationSpec = tween(200),
        label = "segmentIndicator"
    )

    // The width this box reports through onSizeChanged is the width every segment is derived from.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(RoundedCornerShape(Radius.sm))
            .background(glassBackground)
            .border(1.dp, glassBorder, RoundedCornerShape(Radius.sm))
            .onSizeChanged { containerSize = it }
    ) {
        // Animated selection indicator
        if (segmentWidth > 0.dp) {
            // Declared before the Row, so it is drawn beneath the labels. Offset +4 dp with width
            // -8 dp insets it 4 dp on each side of its segment, and vertical padding 4 dp plus
            // height 36 dp fills the 44 dp container.
            Box(
                modifier = Modifier
                    .offset(x = animatedOffset + 4.dp)
                    .padding(vertical = 4.dp)
                    .width(segmentWidth - 8.dp)
                    .height(36.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                fernwehPrimary.copy(alpha = 0.3f),
                                fernwehPrimary.copy(alpha = 0.2f)
                            )
                        )
                    )
            )
        }

        // Buttons
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Each box has weight 1f, so the Row splits its full width equally, matching
            // segmentWidth up to pixel rounding.
            items.forEach { item ->
                val isSelected = item.id == selectedId

                // Tapping reports the item's id even when it is already selected; the caller
                // decides whether anything changes.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp)
                        .clickable { onSelectionChange(item.id) },
                    contentAlignment = Alignment.Center
                ) {
                    // The selected label is full cream and SemiBold, the others are 60% alpha and
                    // Normal weight.
                    Text(
                        text = item.title,
                        color = if (isSelected) fernwehCream else fernwehCream.copy(alpha = 0.6f),
                        fontSize = 14.sp,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Compact segmented control, selected by index.
 */
@Composable
fun SegmentedControlSmall(
    items: List<String>,
    selectedIndex: Int,
    onSelectionChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // Uses the same measurement cycle as the larger control: zero until the first layout, and
    // updated on every size change.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }

    // Same rule as above: 0.dp until measured or with no items, so the indicator is hidden in both
    // cases. The segments share the width inside the buttons' row padding.
    val segmentWidth =
        if (items.isEmpty() || containerSize.width == 0) 0.dp
        else with(density) { ((containerSize.width - 2 * Spacing.xs.roundToPx()) / items.size).toDp() }

    // selectedIndex is used without clamping here. For example, 100 dp segments with index 1
    // target 100 dp, and the indicator is drawn at 100 dp + Spacing.xs + 2 dp.
    val animatedOffset by animateDpAsState(
        targetValue = segmentWidth * selectedIndex,
        animationSpec = tween(200),
        label = "segmentIndicatorSmall"
    )

    // There is no fillMaxWidth here, so the width comes from the caller's modifier and the
    // content.
    Box(
        modifier = modifier
            .height(32.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(glassBackground)
            .border(1.dp, glassBorder, RoundedCornerShape(6.dp))
            .onSizeChanged { containerSize = it }
    ) {
        // Animated selection
        if (segmentWidth > 0.dp) {
            // Insets the indicator 2 dp on each side of its segment; vertical padding 2 dp plus
            // height 28 dp equals the 32 dp container.
            Box(
                modifier = Modifier
                    .offset(x = animatedOffset + Spacing.xs + 2.dp)
                    .padding(vertical = 2.dp)
                    .width(segmentWidth - 4.dp)
                    .height(28.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                fernwehPrimary.copy(alpha = 0.3f),
                                fernwehPrimary.copy(alpha = 0.2f)
                            )
                        )
                    )
            )
        }

        // This row has Spacing.xs horizontal padding; segmentWidth and the indicator's offset
        // leave out the same padding, so each button sits over its segment.
        Row(
            modifier = Modifier.padding(horizontal = Spacing.xs)
        ) {
            // The index, not the title, identifies a segment, so items with the same title are
            // still selected separately.
            items.forEachIndexed { index, title ->
                val isSelected = index == selectedIndex
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(32.dp)
                        .clickable { onSelectionChange(index) },
                    contentAlignment = Alignment.Center
                ) {
                    // Uses the same selected and unselected styling as the larger control, at 12
                    // sp.
                    Text(
                        text = title,
                        color = if (isSelected) fernwehCream else fernwehCream.copy(alpha = 0.6f),
                        fontSize = 12.sp,
                        fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * One segment of SegmentedControl: id is reported on selection, title is shown.
 */
data class SegmentItem(val id: String, val title: String)
