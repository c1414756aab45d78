/*
 * Mutable scrape result for one geocache: only code is required, and every other field defaults to
 * null or an empty list.
 */
package com.jalvilor.android.data.parser

import com.jalvilor.android.data.local.entity.GeocacheSize
import com.jalvilor.android.data.local.entity.GeocacheType

data class ScrapedGeocacheInfo(
    val code: String,
    var name: String? = null,
    var difficulty: Double? = null,
    var terrain: Double? = null,
    var type: GeocacheType? = null,
    var size: GeocacheSize? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var placedBy: String? = null,
    var hint: String? = null,
    var attributes: List<String> = emptyList()
) {
    /**
     * Valid only when name is non-null and non-empty; the other fields may stay null.
     */
    val isValid: Boolean get() = !name.isNullOrEmpty()

    /**
     * Empty attributes give null; ["A","B"] gives "Attribute: A, B".
     */
    fun getAttributesAsNotes(): String? {
        if (attributes.isEmpty()) return null
        return "Attribute: ${attributes.joinToString(", ")}"
    }
}
