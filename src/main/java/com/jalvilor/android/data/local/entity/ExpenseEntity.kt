/*
 * Room row for one expense in the "expenses" table, with category, split type and sync status kept
 * as plain strings and turned back into enums by computed properties. The sync fields hold upload
 * state and retry bookkeeping beside the expense data.
 */
package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Defaults are evaluated when the object is built, so each new row gets a fresh random UUID id and
 * creation/modification times from the current clock.
 */
@Entity(tableName = "expenses")
data class ExpenseEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),
    val tripId: String,
    val expenseDescription: String,
    val category: String = ExpenseCategory.OTHER.toApiString(),
    val amount: Double,
    val currencyCode: String,
    val exchangeRate: Double = 1.0,
    val baseCurrencyCode: String = "EUR",
    @ColumnInfo(name = "entryDate")
    val date: Long, // epoch millis
    val splitType: String = SplitType.EQUAL.toApiString(),
    val splitsJson: String? = null, // serialized splits
    val itemsJson: String? = null, // serialized items
    val receiptPhotoAssetId: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val locationName: String? = null,
    val notes: String? = null,
    val paidById: String? = null, // member ID who paid
    val linkedEntryId: String? = null,
    val linkedPlannedItemId: String? = null,
    val isPaid: Boolean = true,
    val markedForDeletion: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
    val modifiedAt: Long = System.currentTimeMillis(),
    // Sync fields
    val syncStatus: String = SyncStatus.PENDING.toApiString(),
    @ColumnInfo(name = "serverId")
    val serverExpenseId: String? = null,
    val retryCount: Int = 0,
    val lastRetryAt: Long? = null
) {
    /**
     * These getters have no backing field, so they are not columns; each access parses the stored
     * string again.
     */
    val expenseCategory: ExpenseCategory get() = ExpenseCategory.fromString(category)
    val expenseSplitType: SplitType get() = SplitType.fromString(splitType)
    val status: SyncStatus get() = SyncStatus.fromString(syncStatus)

    /**
     * For example, an amount of 20.0 with an exchange rate of 1.1 gives 22.0 in baseCurrencyCode.
     */
    val amountInBaseCurrency: Double get() = amount * exchangeRate
}
