/*
 * Turns a content type function for one pair into a lookup by index over items.
 */
package com.jalvilor.android.ui.expense

import com.jalvilor.android.data.local.entity.SplitType

class SplitTypeItemContentType(
    private val contentType: (Pair<SplitType, String>) -> Any?,
    private val items: List<Pair<SplitType, String>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
