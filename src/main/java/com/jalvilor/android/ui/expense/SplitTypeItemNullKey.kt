package com.jalvilor.android.ui.expense

import kotlin.Function1
import kotlin.jvm.internal.Lambda

/** Default key selector for the split type items; yields no key. */
class SplitTypeItemNullKey : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Returning null for every item means each row falls back to its position as key, so
     * reordering items changes row identity.
     */
    override fun invoke(item: Any?): Any? = null

    companion object {
        @JvmField
        val INSTANCE = SplitTypeItemNullKey()
    }
}
