/*
 * Room DAO for GPS-style track points of a trip, ordered by timestamp ascending. Reads come as a
 * Flow or a one-shot list. There is no update method, so points are only inserted, replaced on
 * conflict, or deleted.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalvilor.android.data.local.entity.TrackPointEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TrackPointDao {
    /**
     * Re-emits the whole ordered list on every change to track_points.
     */
    @Query("SELECT * FROM track_points WHERE tripId = :tripId ORDER BY timestamp ASC")
    fun getTrackPointsForTrip(tripId: String): Flow<List<TrackPointEntity>>

    @Query("SELECT * FROM track_points WHERE tripId = :tripId ORDER BY timestamp ASC")
    suspend fun getTrackPointsForTripSync(tripId: String): List<TrackPointEntity>

    @Query("SELECT * FROM track_points WHERE id = :id")
    suspend fun getById(id: String): TrackPointEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(trackPoint: TrackPointEntity): Long

    /**
     * Bulk insert; each point whose key already exists replaces the stored point.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(trackPoints: List<TrackPointEntity>)

    @Delete
    suspend fun delete(trackPoint: TrackPointEntity)

    /**
     * Clears every point of the trip at once.
     */
    @Query("DELETE FROM track_points WHERE tripId = :tripId")
    suspend fun deleteAllForTrip(tripId: String)
}
