package com.jalvilor.android.ui.expense

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.jalvilor.android.data.local.entity.SplitType
import kotlin.Function4
import kotlin.Pair
import kotlin.jvm.internal.Lambda

class SplitTypeItemContent(
    private val items: List<Pair<SplitType, String>>,
    private val selectedType: SplitType,
    private val onTypeSelected: (SplitType) -> Unit,
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // The index must be within items, otherwise this throws; items and the list's item count
        // must stay in step.
        val (type, label) = items[index]
        FilterChip(
            selected = type == selectedType,
            onClick = remember(onTypeSelected, type) { SplitTypeSelectorOnClick(onTypeSelected, type) },
            label = { SplitTypeLabel(label) },
        )
    }
}
