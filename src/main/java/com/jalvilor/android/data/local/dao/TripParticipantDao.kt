/*
 * Room DAO for participants of a trip. Listings sort by displayName, either limited to active
 * members or with active members first. getParticipantByServerId maps a server id to a local row
 * within one trip. Writes use REPLACE inserts plus key-based update and delete.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.TripParticipantEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TripParticipantDao {
    /**
     * Only rows with isActive = 1 are included; inactive participants are dropped rather than
     * sorted last.
     */
    @Query("SELECT * FROM trip_participants WHERE tripId = :tripId AND isActive = 1 ORDER BY displayName ASC")
    fun getActiveParticipantsForTrip(tripId: String): Flow<List<TripParticipantEntity>>

    /**
     * isActive DESC puts active participants (1) above inactive ones (0), and each group is sorted
     * by name. For example, an active "Zoe" comes before an inactive "Anna".
     */
    @Query("SELECT * FROM trip_participants WHERE tripId = :tripId ORDER BY isActive DESC, displayName ASC")
    fun getAllParticipantsForTrip(tripId: String): Flow<List<TripParticipantEntity>>

    @Query("SELECT * FROM trip_participants WHERE tripId = :tripId ORDER BY isActive DESC, displayName ASC")
    suspend fun getAllParticipantsForTripSync(tripId: String): List<TripParticipantEntity>

    /**
     * Returns null for an unknown id.
     */
    @Query("SELECT * FROM trip_participants WHERE id = :id")
    suspend fun getById(id: String): TripParticipantEntity?

    @Query("SELECT * FROM trip_participants WHERE tripId = :tripId AND serverId = :serverId LIMIT 1")
    suspend fun getParticipantByServerId(tripId: String, serverId: String): TripParticipantEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(participant: TripParticipantEntity): Long

    /**
     * Bulk insert in which a conflicting row replaces the stored participant.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(participants: List<TripParticipantEntity>)

    @Update
    suspend fun update(participant: TripParticipantEntity)

    @Delete
    suspend fun delete(participant: TripParticipantEntity)
}
