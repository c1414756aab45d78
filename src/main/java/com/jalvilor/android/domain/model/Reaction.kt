package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.ReactionType
import java.time.Instant

/**
 * Domain model for reactions on entries.
 */
data class Reaction(
    val id: String,
    val entryId: String,
    val type: ReactionType,
    val authorName: String,
    val text: String?,
    val isNew: Boolean = true,
    val createdAt: Instant
)
