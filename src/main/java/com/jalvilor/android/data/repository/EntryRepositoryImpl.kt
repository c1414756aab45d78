package com.jalvilor.android.data.repository

import com.jalvilor.android.data.local.dao.DayDao
import com.jalvilor.android.data.local.dao.EntryDao
import com.jalvilor.android.data.local.dao.StageDao
import com.jalvilor.android.data.local.entity.DayEntity
import com.jalvilor.android.data.local.entity.StageEntity
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.domain.model.JournalEntry
import com.jalvilor.android.domain.model.toDomain
import com.jalvilor.android.domain.model.toEntity
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class EntryRepositoryImpl @Inject constructor(
    private val entryDao: EntryDao,
    private val dayDao: DayDao,
    private val stageDao: StageDao,
) : EntryRepository {

    override fun getEntriesForStage(stageId: String): Flow<List<JournalEntry>> =
        entryDao.getEntriesForStage(stageId).map { it.map { e -> e.toDomain() } }

    // Trip -> days -> stages -> entries, newest entries first
    override fun getEntriesForTrip(tripId: String): Flow<List<JournalEntry>> =
        dayDao.getDaysForTrip(tripId).flatMapLatest { days ->
            if (days.isEmpty()) return@flatMapLatest flowOf(emptyList())
            val stageFlows = days.map { day -> stageDao.getStagesForDay(day.id) }
            // flatMapLatest cancels the previous chain when days or stages change, and combine
            // waits until every inner flow has emitted once before producing a list.
            combine(stageFlows) { arrays -> arrays.flatMap { it } }.flatMapLatest { allStages ->
                if (allStages.isEmpty()) return@flatMapLatest flowOf(emptyList())
                val entryFlows = allStages.map { stage -> entryDao.getEntriesForStage(stage.id) }
                // Entries from all stages are merged and sorted by timestamp, so an entry at 12:00
                // in one stage comes before one at 10:00 in another.
                combine(entryFlows) { arrays -> arrays.flatMap { it }.map { it.toDomain() }.sortedByDescending { it.timestamp } }
            }
        }

    override fun getEntryById(id: String): Flow<JournalEntry?> =
        entryDao.getEntryByIdFlow(id).map { it?.toDomain() }

    override suspend fun getEntryByIdSync(id: String): JournalEntry? =
        entryDao.getEntryById(id)?.toDomain()

    override suspend fun getOrCreateStageId(tripId: String, date: LocalDate): String {
        val dateMs = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val day = dayDao.getDayByDate(tripId, dateMs) ?: DayEntity(tripId = tripId, date = dateMs).also { dayDao.insert(it) }
        return stageDao.getStagesForDaySync(day.id).firstOrNull()?.id
            ?: StageEntity(dayId = day.id).also { stageDao.insert(it) }.id
    }

    override suspend fun createEntry(
        stageId: String,
        text: String,
        photoAssetIds: List<String>,
        latitude: Double?,
        longitude: Double?,
        locationName: String?,
    ): JournalEntry {
        val entry = JournalEntry(
            id = UUID.randomUUID().toString(),
            stageId = stageId,
            timestamp = Instant.now(),
            text = text,
            latitude = latitude,
            longitude = longitude,
            locationName = locationName,
            photoAssetIds = photoAssetIds,
        )
        entryDao.insertEntry(entry.toEntity())
        return entry
    }

    override suspend fun updateEntry(entry: JournalEntry) {
        // Any edit resets the status to PENDING and refreshes modifiedAt, whatever status the
        // caller passed, so getPendingEntries picks it up.
        entryDao.updateEntry(entry.copy(syncStatus = SyncStatus.PENDING, modifiedAt = Instant.now()).toEntity(entryDao.getEntryById(entry.id)))
    }

    override suspend fun deleteEntry(entryId: String) {
        entryDao.deleteEntryById(entryId)
    }

    override suspend fun getPendingEntries(): List<JournalEntry> =
        entryDao.getEntriesBySyncStatus(SyncStatus.PENDING.toApiString()).map { it.toDomain() }

    override suspend fun updateSyncStatus(entryId: String, status: SyncStatus) {
        entryDao.updateSyncStatus(entryId, status.toApiString())
    }
}
