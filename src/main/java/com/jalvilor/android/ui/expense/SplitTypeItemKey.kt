/*
 * Maps an index to the non-null key that key computes for the pair at items[index].
 */
package com.jalvilor.android.ui.expense

import com.jalvilor.android.data.local.entity.SplitType

class SplitTypeItemKey(
    private val key: (Pair<SplitType, String>) -> Any,
    private val items: List<Pair<SplitType, String>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
