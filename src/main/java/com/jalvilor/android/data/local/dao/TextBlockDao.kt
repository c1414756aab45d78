/*
 * Room DAO for text blocks, where a single table holds both plain blocks and AI prompts, told
 * apart by isAIPrompt. The combined queries sort plain blocks before prompts. The filtered Flows
 * return one kind each, ordered by sortOrder. Single-row writes, a count and a full wipe complete
 * the set.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.TextBlockEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TextBlockDao {
    /**
     * Sorted by isAIPrompt first, so text blocks come before AI prompts, then by sortOrder within
     * each.
     */
    @Query("SELECT * FROM text_blocks ORDER BY isAIPrompt ASC, sortOrder ASC")
    fun getAllTextBlocks(): Flow<List<TextBlockEntity>>

    /**
     * Returns the same ordering as getAllTextBlocks once instead of as a stream.
     */
    @Query("SELECT * FROM text_blocks ORDER BY isAIPrompt ASC, sortOrder ASC")
    suspend fun getAllTextBlocksSync(): List<TextBlockEntity>

    /**
     * Only blocks that are not AI prompts, in sortOrder.
     */
    @Query("SELECT * FROM text_blocks WHERE isAIPrompt = 0 ORDER BY sortOrder ASC")
    fun getTextBlocks(): Flow<List<TextBlockEntity>>

    /**
     * Only AI prompts (isAIPrompt = 1), in sortOrder.
     */
    @Query("SELECT * FROM text_blocks WHERE isAIPrompt = 1 ORDER BY sortOrder ASC")
    fun getAIPrompts(): Flow<List<TextBlockEntity>>

    /**
     * Returns null when no block has this id.
     */
    @Query("SELECT * FROM text_blocks WHERE id = :id")
    suspend fun getById(id: String): TextBlockEntity?

    @Query("SELECT COUNT(*) FROM text_blocks")
    suspend fun getCount(): Int

    /**
     * The returned Long is the SQLite rowid of the written row, not the String id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(textBlock: TextBlockEntity): Long

    /**
     * A conflicting row is replaced, so re-inserting a block with its existing key overwrites it
     * rather than duplicating it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(textBlocks: List<TextBlockEntity>)

    @Update
    suspend fun update(textBlock: TextBlockEntity)

    @Delete
    suspend fun delete(textBlock: TextBlockEntity)

    /**
     * Empties the whole table, prompts included; getCount returns 0 afterwards.
     */
    @Query("DELETE FROM text_blocks")
    suspend fun deleteAll()
}
