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
     * Soft-deleted rows (deletedAt set) are excluded. Newest first by entryDate, then entryTime.
     */
    @Query("SELECT * FROM expenses WHERE tripId = :tripId AND deletedAt IS NULL ORDER BY entryDate DESC, entryTime DESC")
    fun getActiveExpensesForTrip(tripId: String): Flow<List<ExpenseEntity>>

    @Query("SELECT * FROM expenses WHERE tripId = :tripId AND deletedAt IS NULL ORDER BY entryDate DESC, entryTime DESC")
    suspend fun getActiveExpensesForTripSync(tripId: String): List<ExpenseEntity>

    /**
     * Includes soft-deleted rows.
     */
    @Query("SELECT * FROM expenses WHERE tripId = :tripId ORDER BY entryDate DESC, entryTime DESC")
    fun getAllExpensesForTrip(tripId: String): Flow<List<ExpenseEntity>>

    @Query("SELECT * FROM expenses WHERE id = :id")
    suspend fun getById(id: String): ExpenseEntity?

    @Query("SELECT * FROM expenses WHERE tripId = :tripId AND serverId = :serverId LIMIT 1")
    suspend fun getExpenseByServerId(tripId: String, serverId: String): ExpenseEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(expense: ExpenseEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(expenses: List<ExpenseEntity>)

    @Update
    suspend fun update(expense: ExpenseEntity)

    @Delete
    suspend fun delete(expense: ExpenseEntity)

    /**
     * Hard-deletes only rows already soft-deleted, and only for this trip.
     */
    @Query("DELETE FROM expenses WHERE tripId = :tripId AND deletedAt IS NOT NULL")
    suspend fun purgeDeletedExpenses(tripId: String)

    /**
     * Rows with deletedAt set are never returned here, even if marked MODIFIED.
     */
    @Query("SELECT * FROM expenses WHERE tripId = :tripId AND syncStatus IN ('LOCAL_ONLY', 'MODIFIED') AND deletedAt IS NULL")
    suspend fun getExpensesNeedingSync(tripId: String): List<ExpenseEntity>
}
