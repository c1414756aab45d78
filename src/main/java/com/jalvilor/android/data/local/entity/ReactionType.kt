/*
 * Reaction kinds, stored as lowercase names.
 */
package com.jalvilor.android.data.local.entity

enum class ReactionType {
    LIKE, COMMENT;

    fun toApiString(): String = name.lowercase()

    companion object {
        // Matching is exact and case-sensitive, so null, "LIKE" or any other string gives LIKE.
        fun fromString(value: String?): ReactionType = when (value) {
            "like" -> LIKE
            "comment" -> COMMENT
            else -> LIKE
        }
    }
}
