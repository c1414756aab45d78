/*
 * Room DAO for trips. Trips are listed newest startDate first, looked up by id or share token, and
 * written with REPLACE inserts or updates. Two targeted UPDATEs change only syncStatus or
 * viewerToken, leaving other columns untouched. The sync queries select trips by status string.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.TripEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TripDao {
    /**
     * Emits the list again whenever the trips table changes.
     */
    @Query("SELECT * FROM trips ORDER BY startDate DESC")
    fun getAllTrips(): Flow<List<TripEntity>>

    /**
     * Returns null if no trip has this id.
     */
    @Query("SELECT * FROM trips WHERE id = :id")
    suspend fun getTripById(id: String): TripEntity?

    @Query("SELECT * FROM trips WHERE id = :id")
    fun getTripByIdFlow(id: String): Flow<TripEntity?>

    /**
     * If more than one trip shares the token, Room returns only the first row it reads.
     */
    @Query("SELECT * FROM trips WHERE shareToken = :token")
    suspend fun getTripByShareToken(token: String): TripEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTrip(trip: TripEntity)

    @Update
    suspend fun updateTrip(trip: TripEntity)

    @Delete
    suspend fun deleteTrip(trip: TripEntity)

    @Query("DELETE FROM trips WHERE id = :id")
    suspend fun deleteTripById(id: String)

    /**
     * Any string is stored; only 'pending' or 'localOnly' makes getTripsNeedingSync return the
     * trip.
     */
    @Query("UPDATE trips SET syncStatus = :status WHERE id = :id")
    suspend fun updateSyncStatus(id: String, status: String)

    /**
     * Passing null clears the viewer token.
     */
    @Query("UPDATE trips SET viewerToken = :viewerToken WHERE id = :id")
    suspend fun updateViewerToken(id: String, viewerToken: String?)

    /**
     * A trip needs sync while its status is 'pending' or 'localOnly'; any other value is treated as
     * done.
     */
    @Query("SELECT * FROM trips WHERE syncStatus = 'pending' OR syncStatus = 'localOnly'")
    suspend fun getTripsNeedingSync(): List<TripEntity>

    /**
     * Exact match, so the status must be spelled the same way as the stored value.
     */
    @Query("SELECT * FROM trips WHERE syncStatus = :status")
    suspend fun getTripsBySyncStatus(status: String): List<TripEntity>

    @Query("SELECT * FROM trips ORDER BY startDate DESC")
    suspend fun getAllTripsSync(): List<TripEntity>
}
