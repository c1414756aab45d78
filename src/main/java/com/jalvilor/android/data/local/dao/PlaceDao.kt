/*
 * Stores places that belong to a stage and reads them in creation order, live or once, with
 * insert, update and delete by entity.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.PlaceEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaceDao {
    /**
     * Oldest place first. The Flow emits again when the places table changes.
     */
    @Query("SELECT * FROM places WHERE stageId = :stageId ORDER BY createdAt ASC")
    fun getPlacesForStage(stageId: String): Flow<List<PlaceEntity>>

    /**
     * One-shot read with the same ordering.
     */
    @Query("SELECT * FROM places WHERE stageId = :stageId ORDER BY createdAt ASC")
    suspend fun getPlacesForStageSync(stageId: String): List<PlaceEntity>

    /**
     * Returns null when no place has this id.
     */
    @Query("SELECT * FROM places WHERE id = :id")
    suspend fun getById(id: String): PlaceEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(place: PlaceEntity): Long

    /**
     * REPLACE overwrites existing primary keys in the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(places: List<PlaceEntity>)

    /**
     * Matches on the primary key. A missing row is not inserted.
     */
    @Update
    suspend fun update(place: PlaceEntity)

    /**
     * Removes the row whose primary key matches.
     */
    @Delete
    suspend fun delete(place: PlaceEntity)
}
