package com.jalvilor.android.ui.expense

/** Default content type selector for the split type items; yields no content type. */
class SplitTypeItemNullContentType : (Any?) -> Any? {
    /**
     * Returning null for every item gives all rows one content type, so any row's composition can
     * be reused for another.
     */
    override fun invoke(item: Any?): Any? = null

    companion object {
        @JvmField
        val INSTANCE = SplitTypeItemNullContentType()
    }
}
