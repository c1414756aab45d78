/*
 * Screen state for planned items: the flat list, the same items grouped by type, a loading flag
 * that starts true and an optional error.
 */
package com.jalvilor.android.ui.planneditem

import com.jalvilor.android.data.local.entity.PlannedItemType
import com.jalvilor.android.domain.model.PlannedItem

data class PlannedItemListUiState(
    val items: List<PlannedItem> = emptyList(),
    val itemsByType: Map<PlannedItemType, List<PlannedItem>> = emptyMap(),
    val isLoading: Boolean = true,
    val error: String? = null
)
