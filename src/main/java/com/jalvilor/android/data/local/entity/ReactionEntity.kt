/*
 * Room row for a like or comment on a feed entry. The kind is kept as a plain string column and
 * read back as a ReactionType through a computed property. Rows disappear with their entry through
 * the cascade.
 */
package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Room entity for feed entry reactions.
 *
 * Uses entryId foreign key to link to the parent EntryEntity.
 */
@Entity(
    tableName = "reactions",
    foreignKeys = [
        ForeignKey(
            entity = EntryEntity::class,
            parentColumns = ["id"],
            childColumns = ["entryId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("entryId")]
)
data class ReactionEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val entryId: String,
    val serverReactionId: String? = null,
    @ColumnInfo(name = "reactionType")
    val type: String = ReactionType.LIKE.toApiString(),
    val authorName: String,
    val text: String? = null,
    val isNew: Boolean = true,
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * This getter has no backing field, so it is not a column despite sharing the column's name.
     * Strings other than "like" or "comment" read as LIKE.
     */
    val reactionType: ReactionType
        get() = ReactionType.fromString(type)
}
