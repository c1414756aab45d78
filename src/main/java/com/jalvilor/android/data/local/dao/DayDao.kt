/*
 * Stores the days of a trip and reads them oldest first, either live or as a snapshot. Single days
 * can be found by id or by trip plus exact date.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.DayEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for Day operations.
 */
@Dao
interface DayDao {
    /**
     * Sorted by dateMs ascending, so a day at 1000 comes before one at 2000 whatever order they
     * were inserted in.
     */
    @Query("SELECT * FROM days WHERE tripId = :tripId ORDER BY dateMs ASC")
    fun getDaysForTrip(tripId: String): Flow<List<DayEntity>>

    /**
     * One-shot snapshot with the same date ordering.
     */
    @Query("SELECT * FROM days WHERE tripId = :tripId ORDER BY dateMs ASC")
    suspend fun getDaysForTripSync(tripId: String): List<DayEntity>

    /**
     * Returns null for an unknown id.
     */
    @Query("SELECT * FROM days WHERE id = :id")
    suspend fun getById(id: String): DayEntity?

    @Query("SELECT * FROM days WHERE tripId = :tripId AND dateMs = :date")
    suspend fun getDayByDate(tripId: String, date: Long): DayEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(day: DayEntity): Long

    /**
     * REPLACE swaps out any existing row with the same primary key, so re-inserting a fetched day
     * list overwrites rather than fails.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(days: List<DayEntity>)

    @Update
    suspend fun update(day: DayEntity)

    @Delete
    suspend fun delete(day: DayEntity)

    /**
     * Deletes every day of the trip in a single statement.
     */
    @Query("DELETE FROM days WHERE tripId = :tripId")
    suspend fun deleteAllForTrip(tripId: String)
}
