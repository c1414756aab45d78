package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.PlannedItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for PlannedItem operations.
 */
@Dao
interface PlannedItemDao {
    /**
     * Get all planned items for a day, sorted by startTime.
     */
    @Query("SELECT * FROM planned_items WHERE dayId = :dayId AND isDeleted = 0 ORDER BY startTime IS NULL ASC, startTime ASC, createdAt ASC")
    fun getItemsForDay(dayId: String): Flow<List<PlannedItemEntity>>

    /**
     * "startTime IS NULL ASC" puts timed items first. For example, 09:00 and 14:00 come before
     * untimed items, which follow in createdAt order.
     */
    @Query("SELECT * FROM planned_items WHERE dayId = :dayId AND isDeleted = 0 ORDER BY startTime IS NULL ASC, startTime ASC, createdAt ASC")
    suspend fun getItemsForDaySync(dayId: String): List<PlannedItemEntity>

    /**
     * Get all planned items for a trip.
     */
    @Query("SELECT * FROM planned_items WHERE tripId = :tripId AND isDeleted = 0 ORDER BY startTime IS NULL, startTime ASC")
    fun getItemsForTrip(tripId: String): Flow<List<PlannedItemEntity>>

    /**
     * Timed items in time order, untimed items last. Unlike the per-day query, createdAt is not a
     * tie-breaker.
     */
    @Query("SELECT * FROM planned_items WHERE tripId = :tripId AND isDeleted = 0 ORDER BY startTime IS NULL, startTime ASC")
    suspend fun getItemsForTripSync(tripId: String): List<PlannedItemEntity>

    /**
     * Returns soft-deleted items too.
     */
    @Query("SELECT * FROM planned_items WHERE id = :id")
    suspend fun getById(id: String): PlannedItemEntity?

    @Query("SELECT * FROM planned_items WHERE tripId = :tripId AND serverId = :serverId LIMIT 1")
    suspend fun getByServerId(tripId: String, serverId: String): PlannedItemEntity?

    /**
     * Get items needing sync (local-only or modified), soft-deleted ones included so that their
     * deletion is sent before purgeDeletedItems removes them.
     */
    @Query("SELECT * FROM planned_items WHERE tripId = :tripId AND syncStatus IN ('localOnly', 'pending')")
    suspend fun getItemsNeedingSync(tripId: String): List<PlannedItemEntity>

    /**
     * Get items by type filter.
     */
    @Query("SELECT * FROM planned_items WHERE tripId = :tripId AND itemType = :type AND isDeleted = 0 ORDER BY startTime IS NULL, startTime ASC")
    fun getItemsByType(tripId: String, type: String): Flow<List<PlannedItemEntity>>

    /**
     * REPLACE overwrites the whole row on a key conflict, including syncStatus and isDeleted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PlannedItemEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<PlannedItemEntity>)

    /**
     * Matches by primary key; unknown ids change nothing.
     */
    @Update
    suspend fun update(item: PlannedItemEntity)

    /**
     * Hard delete. The soft path sets pending, so soft-deleted items are returned by the
     * needing-sync query until purgeDeletedItems removes them.
     */
    @Delete
    suspend fun delete(item: PlannedItemEntity)

    /**
     * Mark item as deleted (soft delete for sync).
     */
    @Query("UPDATE planned_items SET isDeleted = 1, modifiedAt = :now, syncStatus = 'pending' WHERE id = :id")
    suspend fun markForDeletion(id: String, now: Long = System.currentTimeMillis())

    /**
     * Purge deleted items after sync.
     */
    @Query("DELETE FROM planned_items WHERE tripId = :tripId AND isDeleted = 1")
    suspend fun purgeDeletedItems(tripId: String)
}
