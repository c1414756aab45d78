/*
 * Reads and writes the reflection row for a day, either as a live Flow or as one-shot suspend
 * calls, and can clear all reflections for a day.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.DailyReflectionEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for DailyReflection operations.
 */
@Dao
interface DailyReflectionDao {
    /**
     * The Flow emits null while the day has no reflection and emits again whenever the table
     * changes. LIMIT 1 without ORDER BY returns an unspecified row if several share a dayId.
     */
    @Query("SELECT * FROM daily_reflections WHERE dayId = :dayId LIMIT 1")
    fun getReflectionForDay(dayId: String): Flow<DailyReflectionEntity?>

    @Query("SELECT * FROM daily_reflections WHERE dayId = :dayId LIMIT 1")
    suspend fun getReflectionForDaySync(dayId: String): DailyReflectionEntity?

    @Query("SELECT * FROM daily_reflections WHERE id = :id")
    suspend fun getById(id: String): DailyReflectionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(reflection: DailyReflectionEntity): Long

    /**
     * Matches on the primary key only. If no row has that key, nothing is written and no error is
     * raised.
     */
    @Update
    suspend fun update(reflection: DailyReflectionEntity)

    @Delete
    suspend fun delete(reflection: DailyReflectionEntity)

    /**
     * Removes every reflection for the day, so it also clears duplicates that the LIMIT 1 reads
     * would hide.
     */
    @Query("DELETE FROM daily_reflections WHERE dayId = :dayId")
    suspend fun deleteForDay(dayId: String)
}
