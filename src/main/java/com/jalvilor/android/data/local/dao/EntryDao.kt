/*
 * Holds journal entries for a stage, in creation order, with live and one-shot reads plus insert,
 * update and delete. The sync queries filter on serverId and on exact syncStatus strings.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.EntryEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for Entry operations.
 */
@Dao
interface EntryDao {
    /**
     * Oldest entry first. The Flow emits again whenever the entries table changes.
     */
    @Query("SELECT * FROM entries WHERE stageId = :stageId ORDER BY createdAt ASC")
    fun getEntriesForStage(stageId: String): Flow<List<EntryEntity>>

    /**
     * Same ordering as the Flow variant, read once.
     */
    @Query("SELECT * FROM entries WHERE stageId = :stageId ORDER BY createdAt ASC")
    suspend fun getEntriesForStageSync(stageId: String): List<EntryEntity>

    /**
     * Returns null when no entry has this id.
     */
    @Query("SELECT * FROM entries WHERE id = :id")
    suspend fun getEntryById(id: String): EntryEntity?

    @Query("SELECT * FROM entries WHERE id = :id")
    fun getEntryByIdFlow(id: String): Flow<EntryEntity?>

    /**
     * With REPLACE, an entry whose id already exists is overwritten in full, not merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEntry(entry: EntryEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEntries(entries: List<EntryEntity>)

    /**
     * Changes only a row whose primary key matches. A missing row is left absent, not inserted.
     */
    @Update
    suspend fun updateEntry(entry: EntryEntity)

    @Delete
    suspend fun deleteEntry(entry: EntryEntity)

    /**
     * Deletes by id without loading the entity first. An unknown id deletes nothing.
     */
    @Query("DELETE FROM entries WHERE id = :id")
    suspend fun deleteEntryById(id: String)

    // ===== SYNC METHODS =====

    /**
     * Get all entries with the given sync status.
     */
    @Query("SELECT * FROM entries WHERE syncStatus = :status")
    suspend fun getEntriesBySyncStatus(status: String): List<EntryEntity>

    /**
     * Get all locally created entries (no serverId) that need to be synced.
     */
    @Query("SELECT * FROM entries WHERE serverId IS NULL AND syncStatus = 'localOnly'")
    suspend fun getEntriesNeedingSync(): List<EntryEntity>

    /**
     * Update sync status after successful sync.
     */
    @Query("UPDATE entries SET syncStatus = :status WHERE id = :id")
    suspend fun updateSyncStatus(id: String, status: String)
}
