/*
 * Shows one FilterChip for the pair at an index of items, marked selected when its SplitType
 * equals selectedType. Tapping the chip sends that chip's type to onTypeSelected.
 */
package com.jalvilor.android.ui.expense

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.jalvilor.android.data.local.entity.SplitType

/**
 * One chip of the split type row: the item at an index of the row's items.
 */
class SplitTypeItemContent(
    private val items: List<Pair<SplitType, String>>,
    private val selectedType: SplitType,
    private val onTypeSelected: (SplitType) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must be in 0 until items.size, because the list lookup throws otherwise.
        val (type, label) = items[index]
        FilterChip(
            selected = type == selectedType,
            onClick = remember(onTypeSelected, type) { SplitTypeSelectorOnClick(onTypeSelected, type) },
            label = { SplitTypeLabel(label) },
        )
    }
}

/**
 * Binds one type into a click handler. The remember call above keys it on the callback and the
 * type, so the handler is rebuilt only when either of them changes.
 */
private fun SplitTypeSelectorOnClick(onTypeSelected: (SplitType) -> Unit, type: SplitType): () -> Unit =
    { onTypeSelected(type) }

@Composable
private fun SplitTypeLabel(label: String) = Text(label)
