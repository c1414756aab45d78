/*
 * Room DAO for stay points of a trip, always ordered by startTime ascending so lists run in time
 * order. Reads come as a live Flow or a one-shot Sync list. Writes are REPLACE inserts, key-based
 * update and delete, plus a bulk delete per trip.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.StayPointEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StayPointDao {
    /**
     * Stay points with equal startTime have no defined relative order.
     */
    @Query("SELECT * FROM stay_points WHERE tripId = :tripId ORDER BY startTime ASC")
    fun getStayPointsForTrip(tripId: String): Flow<List<StayPointEntity>>

    @Query("SELECT * FROM stay_points WHERE tripId = :tripId ORDER BY startTime ASC")
    suspend fun getStayPointsForTripSync(tripId: String): List<StayPointEntity>

    @Query("SELECT * FROM stay_points WHERE id = :id")
    suspend fun getById(id: String): StayPointEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(stayPoint: StayPointEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(stayPoints: List<StayPointEntity>)

    /**
     * Matched by primary key; nothing happens if the row is absent.
     */
    @Update
    suspend fun update(stayPoint: StayPointEntity)

    @Delete
    suspend fun delete(stayPoint: StayPointEntity)

    /**
     * Deletes every stay point of the trip in one statement, independent of how many exist.
     */
    @Query("DELETE FROM stay_points WHERE tripId = :tripId")
    suspend fun deleteAllForTrip(tripId: String)
}
