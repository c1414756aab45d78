package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.GeocacheEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for Geocache operations.
 */
@Dao
interface GeocacheDao {
    /**
     * Get all geocaches for a trip, sorted by priority (higher first), then alphabetically.
     */
    @Query("SELECT * FROM geocaches WHERE tripId = :tripId ORDER BY priority DESC, name ASC")
    fun getGeocachesForTrip(tripId: String): Flow<List<GeocacheEntity>>

    /**
     * One-shot variant. Unlike the main-target queries, it does not filter isDeleted, so
     * soft-deleted caches are included.
     */
    @Query("SELECT * FROM geocaches WHERE tripId = :tripId ORDER BY priority DESC, name ASC")
    suspend fun getGeocachesForTripSync(tripId: String): List<GeocacheEntity>

    /**
     * Get favorite geocaches for widget display.
     * Shows max 15 geocaches marked as favorite, sorted by priority.
     */
    @Query("SELECT * FROM geocaches WHERE isFavorite = 1 ORDER BY priority DESC, name ASC LIMIT 15")
    fun getFavoriteGeocaches(): Flow<List<GeocacheEntity>>

    /**
     * Favorites across all trips, capped at 15. Soft-deleted caches are not filtered out.
     */
    @Query("SELECT * FROM geocaches WHERE isFavorite = 1 ORDER BY priority DESC, name ASC LIMIT 15")
    suspend fun getFavoriteGeocachesSync(): List<GeocacheEntity>

    /**
     * Get all geocaches across all trips.
     */
    @Query("""
        SELECT * FROM geocaches
        ORDER BY isFavorite DESC, name COLLATE NOCASE ASC
    """)
    /**
     * Favorites first, then name sorted case-insensitively. The other queries sort name byte-wise,
     * so "b" follows "Z" there.
     */
    fun getAllGeocaches(): Flow<List<GeocacheEntity>>

    /**
     * Get geocaches marked as main targets for tour planning.
     */
    @Query("SELECT * FROM geocaches WHERE tripId = :tripId AND isMainTarget = 1 AND isDeleted = 0 ORDER BY priority DESC")
    fun getMainTargetsForTrip(tripId: String): Flow<List<GeocacheEntity>>

    /**
     * Soft-deleted caches excluded.
     */
    @Query("SELECT * FROM geocaches WHERE tripId = :tripId AND isMainTarget = 1 AND isDeleted = 0 ORDER BY priority DESC")
    suspend fun getMainTargetsForTripSync(tripId: String): List<GeocacheEntity>

    /**
     * Searches every trip. With the same code in several trips, which row comes back is
     * unspecified. The updates below that match on referenceCode change the rows in all trips.
     */
    @Query("SELECT * FROM geocaches WHERE referenceCode = :referenceCode LIMIT 1")
    suspend fun getByReferenceCode(referenceCode: String): GeocacheEntity?

    @Query("SELECT * FROM geocaches WHERE tripId = :tripId AND referenceCode = :referenceCode LIMIT 1")
    suspend fun getByTripAndCode(tripId: String, referenceCode: String): GeocacheEntity?

    @Query("SELECT COUNT(*) FROM geocaches WHERE tripId = :tripId")
    suspend fun getCountForTrip(tripId: String): Int

    /**
     * REPLACE deletes and re-inserts on a primary key conflict, dropping local field values not
     * carried in the new entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(geocache: GeocacheEntity): Long

    /**
     * One transaction; either all rows land or none.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(geocaches: List<GeocacheEntity>)

    /**
     * Matches by primary key only.
     */
    @Update
    suspend fun update(geocache: GeocacheEntity)

    /**
     * Hard delete; no soft-delete marker remains.
     */
    @Delete
    suspend fun delete(geocache: GeocacheEntity)

    /**
     * Hard-deletes geocaches of every trip.
     */
    @Query("DELETE FROM geocaches")
    suspend fun deleteAll()

    /**
     * Matches codes in every trip. Each code is a bound parameter, so very long lists can exceed
     * SQLite's parameter limit.
     */
    @Query("DELETE FROM geocaches WHERE referenceCode IN (:referenceCodes)")
    suspend fun deleteByReferenceCodes(referenceCodes: List<String>)

    /**
     * Delete geocaches last modified before the given threshold.
     */
    @Query("DELETE FROM geocaches WHERE modifiedAt < :threshold")
    suspend fun deleteOlderThan(threshold: Long)

    /**
     * Delete all geocaches for a trip.
     */
    @Query("DELETE FROM geocaches WHERE tripId = :tripId")
    suspend fun deleteAllForTrip(tripId: String)

    /**
     * Mark a single geocache as deleted (soft delete).
     */
    @Query("UPDATE geocaches SET isDeleted = 1, modifiedAt = :modifiedAt, syncStatus = :syncStatus WHERE referenceCode = :referenceCode")
    suspend fun markForDeletion(referenceCode: String, modifiedAt: Long = System.currentTimeMillis(), syncStatus: String = "pending")

    /**
     * Mark all geocaches for a trip as deleted (soft delete).
     */
    @Query("UPDATE geocaches SET isDeleted = 1, modifiedAt = :modifiedAt, syncStatus = :syncStatus WHERE tripId = :tripId")
    suspend fun markAllForDeletionForTrip(tripId: String, modifiedAt: Long = System.currentTimeMillis(), syncStatus: String = "pending")

    /**
     * Permanently delete all soft-deleted geocaches for a trip.
     */
    @Query("DELETE FROM geocaches WHERE tripId = :tripId AND isDeleted = 1")
    suspend fun purgeDeletedForTrip(tripId: String)

    /**
     * Update primary coordinates.
     */
    @Query("UPDATE geocaches SET latitude = :latitude, longitude = :longitude, modifiedAt = :modifiedAt, syncStatus = :syncStatus WHERE referenceCode = :referenceCode")
    suspend fun updateCoordinates(referenceCode: String, latitude: Double, longitude: Double, modifiedAt: Long = System.currentTimeMillis(), syncStatus: String = "pending")

    /**
     * Update favorite status for a geocache.
     */
    @Query("UPDATE geocaches SET isFavorite = :isFavorite, modifiedAt = :modifiedAt WHERE referenceCode = :referenceCode")
    suspend fun updateFavorite(referenceCode: String, isFavorite: Boolean, modifiedAt: Long = System.currentTimeMillis())

    /**
     * Update geocache sync status.
     */
    @Query("UPDATE geocaches SET syncStatus = :syncStatus WHERE referenceCode = :referenceCode")
    suspend fun updateSyncStatus(referenceCode: String, syncStatus: String)

    /**
     * Get geocaches that need to be synced (pending status).
     */
    @Query("SELECT * FROM geocaches WHERE tripId = :tripId AND syncStatus = 'pending' AND isDeleted = 0")
    suspend fun getGeocachesNeedingSync(tripId: String): List<GeocacheEntity>

    /**
     * Get geocaches that have tour planning data (for tour card generation).
     */
    @Query("""
        SELECT * FROM geocaches
        WHERE tripId = :tripId
        AND isDeleted = 0
        AND (isMainTarget = 1 OR priority > 0 OR estimatedMinutes IS NOT NULL OR requiredEquipment != '')
        ORDER BY isMainTarget DESC, priority DESC, estimatedMinutes ASC
    """)
    /**
     * A row qualifies if any tour field is set. For example, priority 0, estimatedMinutes NULL and
     * requiredEquipment '' is excluded. A NULL requiredEquipment also fails "!= ''", since the
     * comparison yields NULL. Within a priority, NULL estimates sort before any number.
     */
    suspend fun getGeocachesWithTourPlanningData(tripId: String): List<GeocacheEntity>

    /**
     * Get geocaches sorted by priority for tour generation.
     * Main targets first, then by priority, then by estimated time.
     */
    @Query("""
        SELECT * FROM geocaches
        WHERE tripId = :tripId
        AND isDeleted = 0
        ORDER BY isMainTarget DESC, priority DESC, estimatedMinutes ASC, name ASC
    """)
    /**
     * SQLite sorts NULL lowest, so with equal priority, a cache with no estimate comes before one
     * estimated at 10 minutes.
     */
    suspend fun getGeocachesByPrioritySync(tripId: String): List<GeocacheEntity>

    /**
     * Get all geocaches marked for deletion.
     */
    @Query("SELECT * FROM geocaches WHERE tripId = :tripId AND isDeleted = 1")
    suspend fun getGeocachesMarkedForDeletion(tripId: String): List<GeocacheEntity>

    /**
     * Update main target status for a geocache.
     */
    @Query("UPDATE geocaches SET isMainTarget = :isMainTarget, modifiedAt = :modifiedAt, syncStatus = :syncStatus WHERE referenceCode = :referenceCode")
    suspend fun updateMainTarget(referenceCode: String, isMainTarget: Boolean, modifiedAt: Long = System.currentTimeMillis(), syncStatus: String = "pending")

    /**
     * Update priority for a geocache.
     */
    @Query("UPDATE geocaches SET priority = :priority, modifiedAt = :modifiedAt, syncStatus = :syncStatus WHERE referenceCode = :referenceCode")
    suspend fun updatePriority(referenceCode: String, priority: Int, modifiedAt: Long = System.currentTimeMillis(), syncStatus: String = "pending")

    /**
     * Update estimated finding time for a geocache.
     */
    @Query("UPDATE geocaches SET estimatedMinutes = :minutes, modifiedAt = :modifiedAt, syncStatus = :syncStatus WHERE referenceCode = :referenceCode")
    suspend fun updateEstimatedTime(referenceCode: String, minutes: Int?, modifiedAt: Long = System.currentTimeMillis(), syncStatus: String = "pending")

    /**
     * Update required equipment for a geocache.
     */
    @Query("UPDATE geocaches SET requiredEquipment = :equipmentRaw, modifiedAt = :modifiedAt, syncStatus = :syncStatus WHERE referenceCode = :referenceCode")
    suspend fun updateRequiredEquipment(referenceCode: String, equipmentRaw: String, modifiedAt: Long = System.currentTimeMillis(), syncStatus: String = "pending")

    /**
     * Update all tour planning data from sync.
     */
    @Query("""
        UPDATE geocaches SET
            isMainTarget = :isMainTarget,
            priority = :priority,
            estimatedMinutes = :estimatedMinutes,
            requiredEquipment = :requiredEquipmentRaw,
            modifiedAt = :modifiedAt,
            syncStatus = :syncStatus
        WHERE referenceCode = :referenceCode
    """)
    /**
     * No defaults here: callers supply modifiedAt and syncStatus. Passing "pending" queues the row
     * for upload again, since the needing-sync query matches that exact lowercase value.
     */
    suspend fun updateTourPlanningFromServer(
        referenceCode: String,
        isMainTarget: Boolean,
        priority: Int,
        estimatedMinutes: Int?,
        requiredEquipmentRaw: String,
        modifiedAt: Long,
        syncStatus: String
    )
}
