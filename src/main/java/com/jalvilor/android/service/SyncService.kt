/*
 * Pushes a local trip's pending changes to the trip server and pulls back geocache tour planning
 * and reactions, one trip per call. A mutex serializes the calls. syncTrip walks its phases in a
 * fixed order. Each row or batch runs inside step, which turns a failure into a failure count plus
 * retry data instead of ending the run, so later rows still get synced. The shared progress flow
 * ties this together: phase sets the fraction, step adds to itemsSynced or itemsFailed, and at the
 * end syncTrip turns any failure count into a failed Result. bodyOr turns every non-successful
 * HTTP answer into a SyncError.
 */
package com.jalvilor.android.service

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jalvilor.android.data.local.dao.DayDao
import com.jalvilor.android.data.local.dao.EntryDao
import com.jalvilor.android.data.local.dao.ExpenseDao
import com.jalvilor.android.data.local.dao.GeocacheDao
import com.jalvilor.android.data.local.dao.ReactionDao
import com.jalvilor.android.data.local.dao.SettlementDao
import com.jalvilor.android.data.local.dao.StageDao
import com.jalvilor.android.data.local.dao.TripDao
import com.jalvilor.android.data.local.dao.TripParticipantDao
import com.jalvilor.android.data.local.entity.EntryEntity
import com.jalvilor.android.data.local.entity.ReactionEntity
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.remote.ApiService
import com.jalvilor.android.data.remote.dto.ConfirmImageRequest
import com.jalvilor.android.data.remote.dto.CreateTripRequest
import com.jalvilor.android.data.remote.dto.ExpenseSplitDto
import com.jalvilor.android.data.remote.dto.ExpenseUploadRequest
import com.jalvilor.android.data.remote.dto.GeocacheDeleteRequest
import com.jalvilor.android.data.remote.dto.GeocacheTourPlanningDto
import com.jalvilor.android.data.remote.dto.GeocacheTourPlanningUploadRequest
import com.jalvilor.android.data.remote.dto.ParticipantUploadRequest
import com.jalvilor.android.data.remote.dto.PresignRequest
import com.jalvilor.android.data.remote.dto.PresignResponse
import com.jalvilor.android.data.remote.dto.SettlementUploadRequest
import com.jalvilor.android.data.remote.dto.UploadEntryRequest
import com.jalvilor.android.data.remote.dto.WeatherDto
import com.jalvilor.android.util.logging.Log
import java.io.File
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

/**
 * Syncs one trip with the trip server. A trip not yet on the server is created there first; then
 * the trip's unsynced entries (with their images), expenses, participants and settlements are
 * uploaded, rows marked for deletion are deleted there, the geocache tour planning is synced both
 * ways and new reactions are fetched. Rows that went through are marked synced with their server
 * ids; a row that failed keeps its sync status, so the next run picks it up again, and counts up
 * its retryCount.
 */
@Singleton
class SyncService @Inject constructor(
    private val networkMonitor: NetworkMonitor,
    private val apiService: ApiService,
    private val tripDao: TripDao,
    private val dayDao: DayDao,
    private val stageDao: StageDao,
    private val entryDao: EntryDao,
    private val reactionDao: ReactionDao,
    private val expenseDao: ExpenseDao,
    private val tripParticipantDao: TripParticipantDao,
    private val settlementDao: SettlementDao,
    private val geocacheDao: GeocacheDao
) {
    /**
     * Default Gson. It reads the JSON columns (photo lists, expense splits, weather) and writes
     * the photo mapping back.
     */
    private val gson = Gson()

    /** Plain client for the PUT to a presigned upload URL, which lies outside ApiService. */
    private val uploadClient = OkHttpClient()

    /** One sync at a time, so two workers never create the same trip on the server twice. */
    private val mutex = Mutex()

    /**
     * Only this class writes it. It is replaced by a fresh SyncProgress when a run starts or is
     * refused for lack of network, so counts from an earlier run do not carry over.
     */
    private val _progress = MutableStateFlow(SyncProgress())

    /** Progress of the running sync, or the result of the last one. */
    val progress: StateFlow<SyncProgress> = _progress.asStateFlow()

    /**
     * Syncs the trip [tripId]. Fails with [SyncError.NoWifi] or [SyncError.NoNetwork] when
     * [NetworkMonitor.canSync] says no, and with [SyncError.UploadFailed] when the trip cannot be
     * created or any step failed; the rows that went through stay synced either way.
     */
    suspend fun syncTrip(tripId: String, wifiOnly: Boolean): Result<Unit> = mutex.withLock {
        // first() takes a single answer from canSync and stops collecting, so the sync does not
        // wait for the network to come back.
        if (!networkMonitor.canSync(wifiOnly).first()) {
            // Example: wifiOnly true while connected over mobile data gives NoWifi; no connection
            // at all, or wifiOnly false, gives NoNetwork.
            val error = if (wifiOnly && networkMonitor.isConnected) SyncError.NoWifi else SyncError.NoNetwork
            _progress.value = SyncProgress(SyncPhase.FAILED, error = error.message)
            return@withLock Result.failure(error)
        }
        // A missing trip fails before progress is touched, so progress still shows the previous
        // run's state.
        var trip = tripDao.getTripById(tripId)
            ?: return@withLock Result.failure(SyncError.UploadFailed("Reise nicht gefunden"))
        _progress.value = SyncProgress(SyncPhase.CONNECTING, "Verbinde mit Server")
        try {
            // Every later call needs the share token that creation returns. It is saved right
            // away, so a later failure in this run does not create the trip on the server a second
            // time.
            if (!trip.isSyncedToServer) {
                val created = apiService.createTrip(
                    CreateTripRequest(trip.name, zoned(trip.startDate).toLocalDate().toString(), trip.endDate?.let { zoned(it).toLocalDate().toString() })
                ).bodyOr(SyncError::UploadFailed)
                trip = trip.copy(shareToken = created.token, isSyncedToServer = true)
                tripDao.updateTrip(trip)
            }
            val token = trip.shareToken
            Log.logSyncStarted(token)
            var entriesUploaded = 0
            var imagesUploaded = 0

            phase(SyncPhase.UPLOADING_ENTRIES, "Einträge hochladen")
            // The entry queries are not filtered by trip, so this collects the trip's stage ids
            // (its days, then their stages). The same set later limits which entries reactions are
            // fetched for.
            val stageIds = dayDao.getDaysForTripSync(tripId)
                .flatMap { day -> stageDao.getStagesForDaySync(day.id) }.map { it.id }.toSet()
            // Entries from both queries are combined; the stage filter below drops entries that
            // belong to other trips.
            val entries = entryDao.getEntriesNeedingSync() + entryDao.getEntriesBySyncStatus(SyncStatus.PENDING.toApiString())
            for (entry in entries.filter { it.stageId in stageIds }) {
                // On failure the entry gets retryCount + 1 and step's timestamp as lastRetryAt.
                // Its sync status is left unchanged, so the next run tries it again.
                step({ entryDao.updateEntry(entry.copy(retryCount = entry.retryCount + 1, lastRetryAt = it)) }) {
                    // imagesUploaded only grows for entries whose whole upload finished; if
                    // uploadEntry throws, both counters skip this entry.
                    imagesUploaded += uploadEntry(token, entry)
                    entriesUploaded++
                    1
                }
            }

            phase(SyncPhase.UPLOADING_EXPENSES, "Ausgaben hochladen")
            for (expense in expenseDao.getExpensesNeedingSync(tripId)) {
                step({ expenseDao.update(expense.copy(retryCount = expense.retryCount + 1, lastRetryAt = it)) }) {
                    // The server's expense id is sent once known, otherwise the local id. A reply
                    // with success false throws just like an HTTP error, so the row stays
                    // unsynced.
                    val reply = apiService.uploadExpense(
                        token,
                        ExpenseUploadRequest(
                            expense.serverExpenseId ?: expense.id, expense.expenseDescription, expense.amount,
                            expense.currencyCode, expense.baseCurrencyCode, expense.exchangeRate, expense.category,
                            zoned(expense.date).toOffsetDateTime().toString(), expense.splitType,
                            expense.splitsJson?.let { gson.fromJson(it, Array<ExpenseSplitDto>::class.java).toList() },
                            expense.paidById, expense.isPaid, expense.notes, expense.latitude, expense.longitude,
                            expense.locationName
                        )
                    ).bodyOr(SyncError::UploadFailed).takeIf { it.success } ?: throw SyncError.UploadFailed("Ausgabe abgelehnt")
                    // Only a successful reply marks the expense synced and stores the server's id,
                    // which later uploads of the same row then send.
                    expenseDao.update(expense.copy(syncStatus = SyncStatus.SYNCED.toApiString(), serverExpenseId = reply.expenseId))
                    1
                }
            }
            // Soft-deleted expenses: the needs-sync query leaves them out, so they are read here.
            for (expense in expenseDao.getAllExpensesForTrip(tripId).first().filter { it.markedForDeletion }) {
                step({ expenseDao.update(expense.copy(retryCount = expense.retryCount + 1, lastRetryAt = it)) }) {
                    // An expense that never reached the server has no server id and is deleted
                    // only locally. A 404 counts as done. Any other failure throws before the
                    // local delete, so the row waits for the next run.
                    expense.serverExpenseId?.let { serverId ->
                        val response = apiService.deleteExpense(token, serverId)
                        // 404: already gone on the server
                        if (response.code() != 404) response.bodyOr(SyncError::UploadFailed)
                    }
                    expenseDao.delete(expense)
                    1
                }
            }

            phase(SyncPhase.UPLOADING_PARTICIPANTS, "Teilnehmer hochladen")
            // Every participant not yet SYNCED is sent, including rows that failed in earlier
            // runs. Ids and the success check follow the same rule as expenses.
            for (participant in tripParticipantDao.getAllParticipantsForTripSync(tripId).filter { it.status != SyncStatus.SYNCED }) {
                step({ tripParticipantDao.update(participant.copy(retryCount = participant.retryCount + 1, lastRetryAt = it)) }) {
                    val reply = apiService.uploadParticipant(
                        token,
                        ParticipantUploadRequest(
                            participant.serverParticipantId ?: participant.id, participant.name,
                            participant.avatarColor, participant.isActive, participant.isAppUser
                        )
                    ).bodyOr(SyncError::UploadFailed).takeIf { it.success } ?: throw SyncError.UploadFailed("Teilnehmer abgelehnt")
                    tripParticipantDao.update(participant.copy(syncStatus = SyncStatus.SYNCED.toApiString(), serverParticipantId = reply.participantId))
                    1
                }
            }
            // Settlements follow the same pattern. The settlement date is sent as an offset
            // timestamp in the device's time zone, produced by zoned.
            for (settlement in settlementDao.getSettlementsForTripSync(tripId).filter { it.syncStatusEnum != SyncStatus.SYNCED }) {
                step({ settlementDao.update(settlement.copy(retryCount = settlement.retryCount + 1, lastRetryAt = it)) }) {
                    val reply = apiService.uploadSettlement(
                        token,
                        SettlementUploadRequest(
                            settlement.serverSettlementId ?: settlement.id, settlement.fromParticipantId,
                            settlement.fromParticipantName, settlement.toParticipantId, settlement.toParticipantName,
                            settlement.amount, settlement.currencyCode, settlement.settlementStatus,
                            zoned(settlement.date).toOffsetDateTime().toString(), settlement.notes
                        )
                    ).bodyOr(SyncError::UploadFailed).takeIf { it.success } ?: throw SyncError.UploadFailed("Ausgleich abgelehnt")
                    settlementDao.update(settlement.copy(syncStatus = SyncStatus.SYNCED.toApiString(), serverSettlementId = reply.settlementId))
                    1
                }
            }

            phase(SyncPhase.SYNCING_GEOCACHE_TOUR_PLANNING, "Tourenplanung abgleichen")
            // Changed geocaches go up in one batch: success counts every cache, while a failure
            // leaves all of them unsynced and counts one failed item. The empty onFailure means
            // geocaches get no retry data.
            val changed = geocacheDao.getGeocachesNeedingSync(tripId)
            if (changed.isNotEmpty()) step({}) {
                apiService.uploadGeocacheTourPlanning(token, GeocacheTourPlanningUploadRequest(changed.map(GeocacheTourPlanningDto::fromEntity)))
                    .bodyOr(SyncError::UploadFailed)
                changed.forEach { geocacheDao.updateSyncStatus(it.referenceCode, SyncStatus.SYNCED.toApiString()) }
                changed.size
            }
            // Deletions also go in one batch, keyed by reference code. Local rows are purged only
            // after the server accepts the call, so after a failure they stay marked for the next
            // run.
            val deleted = geocacheDao.getGeocachesMarkedForDeletion(tripId)
            if (deleted.isNotEmpty()) step({}) {
                apiService.deleteGeocaches(token, GeocacheDeleteRequest(deleted.map { it.referenceCode })).bodyOr(SyncError::UploadFailed)
                geocacheDao.purgeDeletedForTrip(tripId)
                deleted.size
            }

            phase(SyncPhase.DOWNLOADING, "Tourenplanung laden")
            step({}) {
                // The newer modifiedAt wins; caches this device does not have are left out.
                apiService.getGeocacheTourPlanning(token).bodyOr(SyncError::DownloadFailed).count { dto ->
                    val local = geocacheDao.getByTripAndCode(tripId, dto.referenceCode)
                    // Example: a server modifiedAt of 2000 ms against a local lastModifiedAt of
                    // 1500 updates the row and counts 1; equal times keep the local values and
                    // count 0.
                    val newer = local != null && dto.getModifiedAtMillis() > local.lastModifiedAt
                    // The server's values are stored as SYNCED, so the next run does not upload
                    // them back; a missing requiredEquipment is stored as an empty string.
                    if (newer) geocacheDao.updateTourPlanningFromServer(
                        dto.referenceCode, dto.isMainTarget, dto.priority, dto.estimatedMinutes,
                        dto.requiredEquipment ?: "", dto.getModifiedAtMillis(), SyncStatus.SYNCED.toApiString()
                    )
                    newer
                }
            }

            phase(SyncPhase.FETCHING_REACTIONS, "Reaktionen laden")
            step({}) {
                // Maps each local entry's server id (or its local id if it never got one) to the
                // local id. Example: local entry "e1" with server id "s1" gives "s1" to "e1", so a
                // reaction that names "s1" is attached to "e1".
                val localIds = stageIds.flatMap { entryDao.getEntriesForStageSync(it) }
                    .associate { (it.serverEntryId ?: it.id) to it.id }
                // Keeps only reactions on this trip's entries that are not stored yet; reactions
                // that are already stored are never updated.
                val fresh = apiService.getReactions(token).bodyOr(SyncError::DownloadFailed)
                    .filter { it.entryId in localIds && reactionDao.getById(it.id) == null }
                // The server's reaction id serves as both the local id and serverReactionId. A
                // createdAt that does not parse falls back to the current time.
                reactionDao.insertReactions(fresh.map {
                    ReactionEntity(
                        id = it.id, entryId = localIds.getValue(it.entryId), serverReactionId = it.id,
                        type = it.type, authorName = it.authorName, text = it.text,
                        createdAt = runCatching { OffsetDateTime.parse(it.createdAt).toInstant().toEpochMilli() }
                            .getOrDefault(System.currentTimeMillis())
                    )
                })
                fresh.size
            }

            // step never lets an error through, so failures only surface here, after every phase
            // has run. One failed item fails the whole Result, the rows that did sync stay synced,
            // and the trip keeps its previous sync status.
            val failed = _progress.value.itemsFailed
            if (failed > 0) throw SyncError.UploadFailed("$failed Elemente nicht synchronisiert")
            tripDao.updateSyncStatus(tripId, SyncStatus.SYNCED.toApiString())
            Log.logSyncCompleted(token, entriesUploaded, imagesUploaded)
            _progress.update { it.copy(phase = SyncPhase.COMPLETED, currentOperation = "", progress = 1f) }
            Result.success(Unit)
        } catch (e: Exception) {
            // trip is the updated copy if creation succeeded, so the log gets the new share token.
            Log.logSyncError(trip.shareToken, e)
            _progress.update { it.copy(phase = SyncPhase.FAILED, error = e.message) }
            // Exceptions that are not a SyncError, for example from a DAO, are wrapped as
            // UploadFailed before they are returned.
            Result.failure(e as? SyncError ?: SyncError.UploadFailed(e.message ?: e.toString()))
        }
    }

    /**
     * Uploads the entry's images not yet in its photoUrlMapping (presign, PUT, then confirm once
     * the entry is on the server) and the entry itself; returns the number of images uploaded.
     */
    private suspend fun uploadEntry(token: String, entry: EntryEntity): Int {
        // The server id once known, else the local id, names the entry both when presigning images
        // and in the entry upload.
        val entryId = entry.serverEntryId ?: entry.id
        // Gson returns null for a null JSON column, so a missing mapping or photo list becomes an
        // empty one.
        val mapping: MutableMap<String, String> =
            gson.fromJson(entry.photoUrlMappingJson, object : TypeToken<MutableMap<String, String>>() {}.type) ?: mutableMapOf()
        val photos: List<String> =
            gson.fromJson(entry.photoAssetIdsJson, object : TypeToken<List<String>>() {}.type) ?: emptyList()
        // Only photos without a mapping are uploaded, each before the entry itself. A failing
        // image throws out of uploadEntry, so the entry is not uploaded in that run.
        val uploads = photos.filter { it !in mapping }.associateWith { uploadImage(token, entryId, it) }
        // The request carries the object keys of the images uploaded in this run plus the total
        // number of photos, including those uploaded earlier.
        val reply = apiService.uploadEntry(
            token,
            UploadEntryRequest(
                entryId, entry.id, zoned(entry.timestamp).toOffsetDateTime().toString(), entry.text,
                entry.latitude, entry.longitude, entry.locationName, entry.category,
                entry.weatherDataJson?.let { runCatching { gson.fromJson(it, WeatherDto::class.java) }.getOrNull() },
                uploads.values.map { it.objectKey }, photos.size
            )
        ).bodyOr(SyncError::UploadFailed).takeIf { it.success } ?: throw SyncError.UploadFailed("Eintrag abgelehnt")
        // Confirmation needs the server's entry id from the reply, so it can only run after the
        // entry upload. The URL stored for each photo is the upload URL with everything from '?'
        // on removed.
        for ((assetId, upload) in uploads) {
            apiService.confirmImageUpload(token, ConfirmImageRequest(reply.id, upload.objectKey)).bodyOr(SyncError::UploadFailed)
            mapping[assetId] = upload.uploadUrl.substringBefore('?')
        }
        // uploadedImageUrlsJson follows the order of the photo list and skips photos that still
        // have no URL.
        entryDao.updateEntry(
            entry.copy(
                syncStatus = SyncStatus.SYNCED.toApiString(), serverEntryId = reply.id,
                photoUrlMappingJson = gson.toJson(mapping), uploadedImageUrlsJson = gson.toJson(photos.mapNotNull { mapping[it] })
            )
        )
        return uploads.size
    }

    /** Presigns one image (a file path or file URI) and PUTs its bytes to the upload URL. */
    private suspend fun uploadImage(token: String, entryId: String, assetId: String): PresignResponse {
        // Uri.parse(...).path turns a file URI into its path and leaves a plain path unchanged;
        // the ?: covers a URI without a path.
        val file = File(Uri.parse(assetId).path ?: assetId)
        val presign = apiService.getPresignedUploadUrl(token, PresignRequest(entryId, file.name)).bodyOr(SyncError::UploadFailed)
        // The blocking file read and OkHttp's execute run on the IO dispatcher. The whole file is
        // read into memory and sent as image/jpeg.
        withContext(Dispatchers.IO) {
            val request = Request.Builder().url(presign.uploadUrl).put(file.readBytes().toRequestBody("image/jpeg".toMediaType())).build()
            uploadClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw SyncError.UploadFailed("Bild-Upload: HTTP ${response.code}")
            }
        }
        return presign
    }

    /**
     * Runs one unit of work and counts the rows [work] reports as synced. A failure is logged,
     * counted and handed to [onFailure] with the time, so the run goes on with the next unit.
     */
    private suspend fun step(onFailure: suspend (Long) -> Unit, work: suspend () -> Int) {
        // Catching here lets syncTrip's loops go on after a failed row; the failure reaches the
        // caller only through itemsFailed.
        try {
            val synced = work()
            _progress.update { it.copy(itemsSynced = it.itemsSynced + synced) }
        } catch (e: Exception) {
            Log.warning("Sync step failed: ${e.message}", Log.Category.SYNC)
            // onFailure runs inside the catch, so if it throws itself, the exception leaves step
            // and ends the run in syncTrip's catch without counting the failure.
            onFailure(System.currentTimeMillis())
            _progress.update { it.copy(itemsFailed = it.itemsFailed + 1) }
        }
    }

    /**
     * The fraction is the phase's ordinal divided by COMPLETED's. Example: an ordinal of 2 with
     * COMPLETED at 6 gives about 0.33.
     */
    private fun phase(phase: SyncPhase, operation: String) {
        _progress.update {
            it.copy(phase = phase, currentOperation = operation, progress = phase.ordinal / SyncPhase.COMPLETED.ordinal.toFloat())
        }
    }

    /** The body of a successful response; any other answer throws the error [fail] makes. */
    private fun <T> Response<T>.bodyOr(fail: (String) -> SyncError): T {
        // The status is checked first, so an error status with a body still throws. A successful
        // status with no body, such as 204, throws as well.
        if (!isSuccessful) throw fail("HTTP ${code()} für ${raw().request.url.encodedPath}")
        return body() ?: throw fail("Leere Antwort für ${raw().request.url.encodedPath}")
    }

    /**
     * Uses the device's current time zone, so the same stored millis are sent with a different
     * offset after the device changes zone.
     */
    private fun zoned(millis: Long): ZonedDateTime = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault())
}
