/*
 * Keeps expense and income rows per trip with a soft-delete flag. The active reads skip flagged
 * rows, the all-rows read keeps them, and purge removes them for good.
 */
package com.jalvilor.android.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalvilor.android.data.local.entity.ExpenseEntity
import kotlinx.coroutines.flow.Flow

/**
 * Data Access Object for Expense/Einnahme operations.
 */
@Dao
interface ExpenseDao {
    /**
     * Soft-deleted rows (markedForDeletion set) are excluded. Newest first by entryDate, then createdAt.
     */
    @Query("SELECT * FROM expenses WHERE tripId = :tripId AND markedForDeletion = 0 ORDER BY entryDate DESC, createdAt DESC")
    fun getActiveExpensesForTrip(tripId: String): Flow<List<ExpenseEntity>>

    /**
     * Ties on entryDate fall back to createdAt. For example, two expenses on the same day with
     * createdAt 5 and 9 come out as 9, then 5.
     */
    @Query("SELECT * FROM expenses WHERE tripId = :tripId AND markedForDeletion = 0 ORDER BY entryDate DESC, createdAt DESC")
    suspend fun getActiveExpensesForTripSync(tripId: String): List<ExpenseEntity>

    /**
     * Includes rows with markedForDeletion set, unlike the two active queries above.
     */
    @Query("SELECT * FROM expenses WHERE tripId = :tripId ORDER BY entryDate DESC, createdAt DESC")
    fun getAllExpensesForTrip(tripId: String): Flow<List<ExpenseEntity>>

    /**
     * Looks up by local id. Server ids go through getExpenseByServerId instead.
     */
    @Query("SELECT * FROM expenses WHERE id = :id")
    suspend fun getById(id: String): ExpenseEntity?

    @Query("SELECT * FROM expenses WHERE tripId = :tripId AND serverId = :serverId LIMIT 1")
    suspend fun getExpenseByServerId(tripId: String, serverId: String): ExpenseEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(expense: ExpenseEntity): Long

    /**
     * REPLACE overwrites rows whose primary keys already exist, so a batch can mix new and
     * existing expenses.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(expenses: List<ExpenseEntity>)

    /**
     * Matches on the primary key and writes every column of the given object.
     */
    @Update
    suspend fun update(expense: ExpenseEntity)

    /**
     * Hard delete, removing the row at once regardless of markedForDeletion.
     */
    @Delete
    suspend fun delete(expense: ExpenseEntity)

    /**
     * Removes every flagged expense of the trip. Unflagged rows are untouched.
     */
    @Query("DELETE FROM expenses WHERE tripId = :tripId AND markedForDeletion = 1")
    suspend fun purgeDeletedExpenses(tripId: String)

    /**
     * Rows with markedForDeletion set are never returned here, even if pending.
     */
    @Query("SELECT * FROM expenses WHERE tripId = :tripId AND syncStatus IN ('localOnly', 'pending') AND markedForDeletion = 0")
    suspend fun getExpensesNeedingSync(tripId: String): List<ExpenseEntity>
}
