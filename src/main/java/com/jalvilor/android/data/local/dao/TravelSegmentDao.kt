/*
 * Room DAO for travel segments of a trip, sorted by startTime ascending. Callers observe them
 * through a Flow or read them once through the Sync variant. Writes cover single and bulk REPLACE
 * inserts, key-based update and delete, and removal of a trip's segments in one call.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.TravelSegmentEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TravelSegmentDao {
    /**
     * Lists segments chronologically by start; overlapping segments are not filtered out.
     */
    @Query("SELECT * FROM travel_segments WHERE tripId = :tripId ORDER BY startTime ASC")
    fun getTravelSegmentsForTrip(tripId: String): Flow<List<TravelSegmentEntity>>

    @Query("SELECT * FROM travel_segments WHERE tripId = :tripId ORDER BY startTime ASC")
    suspend fun getTravelSegmentsForTripSync(tripId: String): List<TravelSegmentEntity>

    /**
     * Returns null when nothing matches.
     */
    @Query("SELECT * FROM travel_segments WHERE id = :id")
    suspend fun getById(id: String): TravelSegmentEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(segment: TravelSegmentEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(segments: List<TravelSegmentEntity>)

    /**
     * Updates the row matched by primary key; an unknown key changes nothing.
     */
    @Update
    suspend fun update(segment: TravelSegmentEntity)

    @Delete
    suspend fun delete(segment: TravelSegmentEntity)

    /**
     * Deletes all segments of the trip regardless of their count.
     */
    @Query("DELETE FROM travel_segments WHERE tripId = :tripId")
    suspend fun deleteAllForTrip(tripId: String)
}
