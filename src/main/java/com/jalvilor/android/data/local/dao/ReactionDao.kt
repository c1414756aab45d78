/*
 * Room DAO for the reactions table, each query filtered by entry. Three Flow queries (all
 * reactions, only 'comment' rows, and the count of 'like' rows) re-emit whenever the table
 * changes. Suspend methods do one-shot lookups, REPLACE inserts, deletes by id and marking
 * reactions as read.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalvilor.android.data.local.entity.ReactionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ReactionDao {
    @Query("SELECT * FROM reactions WHERE entryId = :entryId ORDER BY createdAt DESC")
    fun getReactionsForEntry(entryId: String): Flow<List<ReactionEntity>>

    /**
     * reactionType is matched against the literal 'comment', so rows stored with other casing or
     * spelling are left out.
     */
    @Query("SELECT * FROM reactions WHERE entryId = :entryId AND reactionType = 'comment' ORDER BY createdAt DESC")
    fun getCommentsForEntry(entryId: String): Flow<List<ReactionEntity>>

    /**
     * Emits 0 rather than null when an entry has no likes, because COUNT(*) always yields one row.
     */
    @Query("SELECT COUNT(*) FROM reactions WHERE entryId = :entryId AND reactionType = 'like'")
    fun getLikeCount(entryId: String): Flow<Int>

    /**
     * Counts unread reactions across all entries, so it drops as markReactionsAsRead or
     * markAllReactionsAsRead set isNew to 0.
     */
    @Query("SELECT COUNT(*) FROM reactions WHERE isNew = 1")
    fun getNewReactionCount(): Flow<Int>

    @Query("SELECT * FROM reactions WHERE id = :id")
    suspend fun getById(id: String): ReactionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReaction(reaction: ReactionEntity)

    /**
     * Inserts the whole list with the same REPLACE rule as insertReaction, so a row that conflicts
     * on a key overwrites the stored one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReactions(reactions: List<ReactionEntity>)

    /**
     * Has the same annotation and conflict rule as insertReaction, so the two behave identically.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(reaction: ReactionEntity)

    @Query("DELETE FROM reactions WHERE id = :id")
    suspend fun deleteReaction(id: String)

    /**
     * Only rows of the given entry lose their isNew flag; unread reactions on other entries still
     * count.
     */
    @Query("UPDATE reactions SET isNew = 0 WHERE entryId = :entryId")
    suspend fun markReactionsAsRead(entryId: String)

    @Query("UPDATE reactions SET isNew = 0")
    suspend fun markAllReactionsAsRead()
}
