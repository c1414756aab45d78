/*
 * Room DAO for stages grouped by dayId. Stages are read either as a Flow that re-emits on change
 * or once through the Sync variant, and both use the same order. Inserts replace conflicting rows,
 * and deleteAllForDay clears a day in one statement.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.StageEntity
import kotlinx.coroutines.flow.Flow

/**
 * Stages belong to a day and are returned in the order they were created.
 */
@Dao
interface StageDao {
    /**
     * Oldest first by createdAt.
     */
    @Query("SELECT * FROM stages WHERE dayId = :dayId ORDER BY createdAt ASC")
    fun getStagesForDay(dayId: String): Flow<List<StageEntity>>

    /**
     * Uses the same filter and order as getStagesForDay but returns one snapshot, for coroutine
     * callers that need no updates.
     */
    @Query("SELECT * FROM stages WHERE dayId = :dayId ORDER BY createdAt ASC")
    suspend fun getStagesForDaySync(dayId: String): List<StageEntity>

    /**
     * Returns null if the id is unknown.
     */
    @Query("SELECT * FROM stages WHERE id = :id")
    suspend fun getById(id: String): StageEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(stage: StageEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(stages: List<StageEntity>)

    /**
     * Updates the row with the same primary key; a missing row is silently skipped.
     */
    @Update
    suspend fun update(stage: StageEntity)

    @Delete
    suspend fun delete(stage: StageEntity)

    /**
     * Removes all of the day's stages in a single statement; a day without stages is a no-op.
     */
    @Query("DELETE FROM stages WHERE dayId = :dayId")
    suspend fun deleteAllForDay(dayId: String)
}
