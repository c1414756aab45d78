/*
 * Room DAO for settlements grouped by trip, returned newest first by createdAt. The Flow queries
 * re-run on table changes; getSettlementsForTripSync returns the same rows once for a coroutine
 * caller. getSettlementByServerId finds a local row by its server id within one trip. Inserts
 * replace conflicting rows, so writing a settlement whose key is already stored overwrites it.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.SettlementEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SettlementDao {
    /**
     * Re-emits the full list whenever the settlements table changes, not only when this trip's
     * rows do.
     */
    @Query("SELECT * FROM settlements WHERE tripId = :tripId ORDER BY createdAt DESC")
    fun getSettlementsForTrip(tripId: String): Flow<List<SettlementEntity>>

    @Query("SELECT * FROM settlements WHERE tripId = :tripId ORDER BY createdAt DESC")
    suspend fun getSettlementsForTripSync(tripId: String): List<SettlementEntity>

    /**
     * Matches syncStatus against the literal 'pending'; rows stored with another spelling or case
     * are not returned.
     */
    @Query("SELECT * FROM settlements WHERE tripId = :tripId AND syncStatus = 'pending' ORDER BY createdAt DESC")
    fun getPendingSettlementsForTrip(tripId: String): Flow<List<SettlementEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM settlements WHERE id = :id")
    suspend fun getById(id: String): SettlementEntity?

    @Query("SELECT * FROM settlements WHERE tripId = :tripId AND serverId = :serverId LIMIT 1")
    suspend fun getSettlementByServerId(tripId: String, serverId: String): SettlementEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(settlement: SettlementEntity): Long

    /**
     * Each element follows the REPLACE rule; an empty list writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(settlements: List<SettlementEntity>)

    /**
     * Matches the row by primary key; if no row has that key, nothing is written and no error is
     * raised.
     */
    @Update
    suspend fun update(settlement: SettlementEntity)

    /**
     * Deletes by primary key only; the other fields of the passed object are not compared.
     */
    @Delete
    suspend fun delete(settlement: SettlementEntity)
}
