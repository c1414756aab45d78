package com.jalvilor.android.domain.model

import com.jalvilor.android.data.local.entity.ReactionEntity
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

/**
 * Convert database entity to domain model
 */
fun ReactionEntity.toDomain(): Reaction = Reaction(
    id = id,
    entryId = entryId,
    type = reactionType,
    authorName = authorName,
    text = text,
    isNew = isNew,
    createdAt = Instant.ofEpochMilli(createdAt)
)

/**
 * Convert domain model to database entity
 */
fun Reaction.toEntity(): ReactionEntity = ReactionEntity(
    id = id,
    entryId = entryId,
    type = type.toApiString(),
    authorName = authorName,
    text = text,
    isNew = isNew,
    createdAt = createdAt.toEpochMilli()
)
