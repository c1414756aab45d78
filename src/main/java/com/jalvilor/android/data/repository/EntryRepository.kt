package com.jalvilor.android.data.repository

import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.domain.model.JournalEntry
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

interface EntryRepository {

    fun getEntriesForStage(stageId: String): Flow<List<JournalEntry>>

    fun getEntriesForTrip(tripId: String): Flow<List<JournalEntry>>

    /**
     * Emits null while no entry with this id exists.
     */
    fun getEntryById(id: String): Flow<JournalEntry?>

    /**
     * Suspends for a single read instead of observing, so callers get the current row or null once
     * rather than a stream.
     */
    suspend fun getEntryByIdSync(id: String): JournalEntry?

    /**
     * Id of a stage on the trip's day for [date] (start of that day in the device zone); the day
     * and its stage are created when missing.
     */
    suspend fun getOrCreateStageId(tripId: String, date: LocalDate): String

    suspend fun createEntry(
        stageId: String,
        text: String,
        photoAssetIds: List<String>,
        latitude: Double? = null,
        longitude: Double? = null,
        locationName: String? = null
    ): JournalEntry

    suspend fun updateEntry(entry: JournalEntry)

    suspend fun deleteEntry(entryId: String)

    /**
     * Pairs with updateSyncStatus so pending entries can be read and then marked with their new
     * SyncStatus.
     */
    suspend fun getPendingEntries(): List<JournalEntry>

    suspend fun updateSyncStatus(entryId: String, status: SyncStatus)
}
