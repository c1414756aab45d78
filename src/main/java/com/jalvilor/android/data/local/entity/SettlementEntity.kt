/*
 * Room row for one payment owed by one participant to another within a trip, storing participant
 * names next to their ids. The settlement and sync states are stored as API strings, and the
 * computed properties map them to enums on every read.
 */
package com.jalvilor.android.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

/**
 * Local settlement entity
 */
@Entity(tableName = "settlements")
data class SettlementEntity(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

    val tripId: String,
    val fromParticipantId: String,
    val fromParticipantName: String,
    val toParticipantId: String,
    val toParticipantName: String,
    val amount: Double,
    val currencyCode: String = "EUR",

    val settlementStatus: String = SettlementStatus.PENDING.toApiString(),
    val date: Long = System.currentTimeMillis(),
    val notes: String? = null,

    val createdAt: Long = System.currentTimeMillis(),
    val modifiedAt: Long = System.currentTimeMillis(),

    // Sync
    val syncStatus: String = SyncStatus.PENDING.toApiString(),
    @ColumnInfo(name = "serverId")
    val serverSettlementId: String? = null,
    val retryCount: Int = 0,
    val lastRetryAt: Long? = null,
) {
    /**
     * Parsed on each access. Any null or unrecognized stored string yields PENDING, so isPending
     * is also true for bad data.
     */
    val status: SettlementStatus
        get() = SettlementStatus.fromString(settlementStatus)

    val syncStatusEnum: SyncStatus
        get() = SyncStatus.fromString(syncStatus)

    val isPending: Boolean
        get() = status == SettlementStatus.PENDING

    val isSettled: Boolean
        get() = status == SettlementStatus.SETTLED
}
