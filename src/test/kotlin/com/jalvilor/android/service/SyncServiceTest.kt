/*
 * Runs SyncService, SyncWorker, ImportRepository and StartupSyncManager end to end against
 * StubServer and a real Room database. Local rows are made through the repositories and DAOs, a
 * sync is run, and the result is checked in the database and by reading the server's feed, status
 * and tour planning back through the same ApiService. Tests configured with JalviLorApp use the
 * app's own dependency graph and worker factory, one of them clicking through the Compose UI to
 * start a sync from the trip menu. The others build SyncService and ImportRepository by hand from
 * the DAOs below.
 */
package com.jalvilor.android.service

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import com.jalvilor.android.JalviLorApp
import com.jalvilor.android.TestApp
import com.jalvilor.android.TestApp.addEntryWithPickedPhoto
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.data.local.entity.DayEntity
import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.FollowerSubscriptionEntity
import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.data.local.entity.StageEntity
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.local.entity.TripEntity
import com.jalvilor.android.data.local.entity.TripParticipantEntity
import com.jalvilor.android.data.local.entity.TripPhase
import com.jalvilor.android.data.remote.ApiService
import com.jalvilor.android.data.remote.dto.CommentRequest
import com.jalvilor.android.data.remote.dto.CreateTripRequest
import com.jalvilor.android.data.remote.dto.FeedDayDto
import com.jalvilor.android.data.remote.dto.FeedResponse
import com.jalvilor.android.data.remote.dto.FeedTripDto
import com.jalvilor.android.data.remote.dto.GeocacheTourPlanningDto
import com.jalvilor.android.data.remote.dto.GeocacheTourPlanningUploadRequest
import com.jalvilor.android.data.remote.dto.LikeRequest
import com.jalvilor.android.data.repository.EntryRepositoryImpl
import com.jalvilor.android.data.repository.ExpenseRepositoryImpl
import com.jalvilor.android.data.repository.ImportRepository
import com.jalvilor.android.data.repository.TripRepositoryImpl
import com.jalvilor.android.di.DatabaseModule
import com.jalvilor.android.di.NetworkModule
import com.jalvilor.android.domain.model.toDomain
import java.io.File
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.net.URL
import java.time.Instant
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import retrofit2.Response
import stubs.StubServer

/**
 * SyncService and SyncWorker against the stand-in trip server, on the real Room database. ApiService
 * comes from NetworkModule's providers with the stand-in's base URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncServiceTest {
    /**
     * Starts no activity itself; the menu test launches the app through TestApp.launchApp on this
     * rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = DatabaseModule.provideDatabase(context)
    // On the port of BuildConfig.API_BASE_URL: the app's graph, which runs the workers, calls it there.
    private val server = StubServer(8089).start()
    /**
     * The Retrofit from NetworkModule is rebuilt with the server's base URL, so requests still go
     * through the app's OkHttp client and ServerTimeInterceptor.
     */
    private val api = NetworkModule.provideApiService(
        NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(ServerTimeInterceptor(ServerTimeService())))
            .newBuilder().baseUrl(server.baseUrl).build()
    )
    private val tripDao = DatabaseModule.provideTripDao(db)
    private val entryDao = DatabaseModule.provideEntryDao(db)
    private val expenseDao = DatabaseModule.provideExpenseDao(db)
    private val participantDao = DatabaseModule.provideTripParticipantDao(db)
    private val geocacheDao = DatabaseModule.provideGeocacheDao(db)
    /**
     * lazy, so SyncService and its NetworkMonitor are built on first use, after the init block has
     * given the active network internet, and not at all in tests that never sync directly.
     */
    private val service by lazy {
        SyncService(
            NetworkMonitor(context), api, tripDao, DatabaseModule.provideDayDao(db), DatabaseModule.provideStageDao(db),
            entryDao, DatabaseModule.provideReactionDao(db), expenseDao, participantDao,
            DatabaseModule.provideSettlementDao(db), geocacheDao
        )
    }

    private val connectivity = context.getSystemService(ConnectivityManager::class.java)!!

    init {
        // Robolectric's active network has no capabilities; give it internet.
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    @After
    fun close() {
        // The server is stopped as well, so the next test instance can start one on the same fixed
        // port.
        db.close()
        server.stop()
    }

    /** A trip as created on the device, with one day and stage; returns the trip and stage ids. */
    private fun newTrip(): Pair<String, String> = runBlocking {
        val trip = TripEntity(name = "Rom", startDate = System.currentTimeMillis())
        val day = DayEntity(tripId = trip.id, date = trip.startDate)
        val stage = StageEntity(dayId = day.id)
        tripDao.insertTrip(trip)
        DatabaseModule.provideDayDao(db).insert(day)
        DatabaseModule.provideStageDao(db).insert(stage)
        trip.id to stage.id
    }

    /**
     * A three-byte file in filesDir, returned as a file URI string for use as an entry image.
     */
    private fun photo(): String =
        Uri.fromFile(File(context.filesDir, "foto.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }).toString()

    /**
     * An EQUAL split with no participants, paid by p1, for the given trip.
     */
    private suspend fun createExpense(tripId: String) =
        ExpenseRepositoryImpl(expenseDao, participantDao).createExpense(
            tripId, "Pizza", BigDecimal("24"), "EUR", ExpenseCategory.FOOD, Instant.now(), "p1", SplitType.EQUAL, emptyList()
        )

    /**
     * Takes the ApiService as a parameter so a test can import through a proxy instead of the
     * server client.
     */
    private fun imports(api: ApiService) = ImportRepository(
        api, tripDao, DatabaseModule.provideDayDao(db), DatabaseModule.provideStageDao(db), entryDao, participantDao,
        expenseDao, DatabaseModule.provideSettlementDao(db), DatabaseModule.provideDailyReflectionDao(db),
        DatabaseModule.providePlannedItemDao(db), db
    )

    /** The HiltWorkerFactory of the app's own graph (JalviLorApp.workManagerConfiguration). */
    private fun workerFactory() = (context as JalviLorApp).workManagerConfiguration.workerFactory

    @Test
    @Config(application = JalviLorApp::class)
    fun withoutNetworkSyncFailsWithNoNetworkAndTheWorkerRetries() = runBlocking {
        val (tripId, _) = newTrip()
        // Clearing the active network info takes the device offline for NetworkMonitor.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        // SyncService reports the missing network as a failed Result carrying SyncError.NoNetwork
        // rather than throwing.
        assertEquals(SyncError.NoNetwork, service.syncTrip(tripId, wifiOnly = false).exceptionOrNull())
        // The worker gets the same trip id and its dependencies from the app's factory; without a
        // network it asks WorkManager to retry instead of failing.
        val worker = TestListenableWorkerBuilder<SyncWorker>(context)
            .setWorkerFactory(workerFactory())
            .setInputData(workDataOf(SyncWorker.KEY_TRIP_ID to tripId, SyncWorker.KEY_WIFI_ONLY to false))
            .build()
        assertEquals(ListenableWorker.Result.retry(), worker.doWork())
        // WorkManager asks for this before it runs the expedited immediate sync on Android < 12.
        assertNotNull(worker.getForegroundInfo().notification)
    }

    /** Issues 6 and 20: the trip menu's sync runs SyncWorker through WorkManager and uploads a photo picked in the entry form. */
    @Test
    @Config(application = JalviLorApp::class)
    fun menuSyncRunsThroughWorkManagerAndUploadsThePhotoPickedInTheEntryForm() {
        // The test WorkManager uses the app's factory so SyncWorker gets the app's dependencies,
        // and SynchronousExecutor runs work on the calling thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setWorkerFactory(workerFactory()).setExecutor(SynchronousExecutor()).build()
        )
        // The work tag checked below ends in this trip's id a.
        runBlocking { tripDao.insertTrip(TestApp.trip("a", "Lissabon", -2, 3)) }
        val scenario = compose.launchApp("Lissabon")
        compose.addEntryWithPickedPhoto(scenario, "Lissabon", "Pastéis in Belém", byteArrayOf(9, 8, 7))
        // The app's startup sync may have queued one for the trip too; it waits for its constraints.
        val workManager = WorkManager.getInstance(context)
        fun queued() = workManager.getWorkInfosByTag("sync_immediate_a").get().map { it.id }
        // Work queued before the menu click is remembered so menuWork returns only what the click
        // added.
        val startupWork = queued().toSet()
        fun menuWork() = queued() - startupWork
        // Opens the overflow menu by its content description, then picks the sync item.
        compose.onNodeWithContentDescription("Weitere Optionen").performClick()
        compose.onNodeWithText("Synchronisieren").performClick()

        compose.waitUntil(5_000) { menuWork().isNotEmpty() }
        // single() also asserts that the click queued exactly one request.
        val id = menuWork().single()
        // Marking its constraints met lets the queued work run at once on the synchronous
        // executor.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(id)
        compose.waitUntil(10_000) { workManager.getWorkInfoById(id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(id).get()!!.state)

        // The server is queried with the share token stored on the local trip.
        val token = runBlocking { tripDao.getTripById("a")!!.shareToken }
        assertEquals(1, runBlocking { api.getTripStatus(token).body()!!.entryCount })
        // The feed holds exactly one entry, whose text is the one typed in the form.
        val feedEntry = runBlocking { api.getFeed(token).body()!! }.days.flatMap { it.entries }.single()
        assertEquals("Pastéis in Belém", feedEntry.comment)
        // The image URL in the feed serves exactly the bytes picked in the form.
        assertArrayEquals(byteArrayOf(9, 8, 7), URL(feedEntry.images.single()).readBytes())
        // The feed entry's id is the local entry id, so the local row can be looked up and must be
        // SYNCED.
        assertEquals(SyncStatus.SYNCED.toApiString(), runBlocking { entryDao.getEntryById(feedEntry.id)!!.syncStatus })
    }

    @Test
    fun syncUploadsTheTripThenOnlyFetchesNewComments() = runBlocking {
        val (tripId, stageId) = newTrip()
        // The entry gets one photo file, so its upload includes an image.
        val entry = EntryRepositoryImpl(entryDao, DatabaseModule.provideDayDao(db), DatabaseModule.provideStageDao(db))
            .createEntry(stageId, "Ankunft", listOf(photo()))
        val expense = createExpense(tripId)
        val participant = TripParticipantEntity(tripId = tripId, name = "Anna")
        participantDao.insert(participant)

        // The first sync uploads the trip, the entry with its photo, the expense and the
        // participant.
        assertTrue(service.syncTrip(tripId, wifiOnly = false).isSuccess)

        val trip = tripDao.getTripById(tripId)!!
        val feed = api.getFeed(trip.shareToken).body()!!
        val feedEntry = feed.days.flatMap { it.entries }.single()
        val storedEntry = entryDao.getEntryById(entry.id)!!
        // The server entry id equals the local id, as the server ids of the expense and
        // participant below do.
        assertEquals(listOf(entry.id, SyncStatus.SYNCED.toApiString()), listOf(storedEntry.serverEntryId, storedEntry.syncStatus))
        assertEquals(entry.id, feedEntry.id)
        assertEquals(1, feedEntry.images.size)
        // The image URLs in the feed are what the local entry now records as uploaded.
        assertEquals(feedEntry.images, storedEntry.toDomain().uploadedImageUrls)
        assertEquals(expense.id, expenseDao.getById(expense.id)!!.serverExpenseId)
        assertEquals(listOf(expense.id), feed.expenses!!.expenses.map { it.id })
        assertEquals(participant.id, participantDao.getById(participant.id)!!.serverParticipantId)
        assertEquals(listOf("Anna"), feed.expenses!!.participants.map { it.name })
        assertEquals(SyncStatus.SYNCED.toApiString(), trip.syncStatus)

        // A second sync with nothing changed must not touch the trip on the server: lastModified
        // stays the same and no item is counted as synced.
        val lastModified = api.getTripStatus(trip.shareToken).body()!!.lastModified
        assertTrue(service.syncTrip(tripId, wifiOnly = false).isSuccess)
        assertEquals(lastModified, api.getTripStatus(trip.shareToken).body()!!.lastModified)
        assertEquals(0, service.progress.value.itemsSynced)

        // A like and a comment added directly on the server; the third sync has to pull the
        // comment into the local reaction table.
        api.likeEntry(trip.shareToken, entry.id, LikeRequest("Cleo"))
        api.addComment(trip.shareToken, entry.id, CommentRequest("Ben", "Schön!"))
        service.syncTrip(tripId, wifiOnly = false)
        val comments = DatabaseModule.provideReactionDao(db).getCommentsForEntry(entry.id).first()
        assertEquals(listOf("Schön!"), comments.map { it.text })
    }

    @Test
    fun aFailedEntryKeepsItsStatusAndCountsARetryWhileTheRestSyncs() = runBlocking {
        val (tripId, stageId) = newTrip()
        // The image path points to a file that is never created, so this entry's upload fails.
        val entry = EntryRepositoryImpl(entryDao, DatabaseModule.provideDayDao(db), DatabaseModule.provideStageDao(db))
            .createEntry(stageId, "Ohne Bild", listOf(File(context.filesDir, "fehlt.jpg").path))
        val expense = createExpense(tripId)

        // The sync as a whole reports UploadFailed, yet the expense below is still uploaded.
        assertTrue(service.syncTrip(tripId, wifiOnly = false).exceptionOrNull() is SyncError.UploadFailed)

        val stored = entryDao.getEntryById(entry.id)!!
        // The failed entry stays LOCAL_ONLY with one retry counted and a retry time set, while the
        // trip stays PENDING.
        assertEquals(listOf(SyncStatus.LOCAL_ONLY.toApiString(), 1), listOf(stored.syncStatus, stored.retryCount))
        assertTrue(stored.lastRetryAt != null)
        assertEquals(SyncStatus.SYNCED.toApiString(), expenseDao.getById(expense.id)!!.syncStatus)
        assertEquals(SyncStatus.PENDING.toApiString(), tripDao.getTripById(tripId)!!.syncStatus)
    }

    @Test
    fun deletionsReachTheServerAndTourPlanningSyncsBothWays() = runBlocking {
        val (tripId, _) = newTrip()
        val expense = createExpense(tripId)
        geocacheDao.insert(GeocacheEntity(referenceCode = "GC1AAA", name = "Alpha", latitude = 47.5, longitude = 8.7, difficulty = 2.0, terrain = 1.0, tripId = tripId))
        // Setting the priority makes this a tour-planning edit for the first sync to upload.
        geocacheDao.updatePriority("GC1AAA", 3)
        service.syncTrip(tripId, wifiOnly = false)
        val token = tripDao.getTripById(tripId)!!.shareToken
        assertEquals(listOf(3), api.getGeocacheTourPlanning(token).body()!!.map { it.priority })

        // The expense is synced by now, so deleting it only marks it and the next sync has to send
        // the deletion.
        ExpenseRepositoryImpl(expenseDao, participantDao).deleteExpense(expense.id)
        // A planning edit from elsewhere: priority 5, stamped one hour (3 600 000 ms) ahead of
        // now, so it is newer than the local change and must win on the next sync.
        val elsewhere = GeocacheTourPlanningDto.fromEntity(geocacheDao.getByReferenceCode("GC1AAA")!!)
            .copy(priority = 5, modifiedAt = GeocacheTourPlanningDto.formatIso8601(System.currentTimeMillis() + 3_600_000))
        api.uploadGeocacheTourPlanning(token, GeocacheTourPlanningUploadRequest(listOf(elsewhere)))
        assertTrue(service.syncTrip(tripId, wifiOnly = false).isSuccess)

        // After the sync the expense is gone from the server's feed and the marked local row is
        // removed.
        assertEquals(emptyList<String>(), api.getFeed(token).body()!!.expenses!!.expenses.map { it.id })
        assertEquals(null, expenseDao.getById(expense.id))
        assertEquals(5, geocacheDao.getByReferenceCode("GC1AAA")!!.priority)
    }

    @Test
    fun startupSchedulesTheTripsThatTheMigrationImported() = runBlocking {
        // Default test WorkManager; the periodic work is only enqueued here, never run.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        // A trip that exists only on the server; the local database knows it only through the
        // follower subscription below.
        val token = api.createTrip(CreateTripRequest("Lissabon", "2026-05-01", null)).body()!!.token
        val subscriptions = DatabaseModule.provideFollowerSubscriptionDao(db)
        subscriptions.insert(FollowerSubscriptionEntity(tripToken = token, tripName = "Lissabon", ownerName = "Anna"))
        // The migration turns the subscription into a local trip, then startup sync and periodic
        // scheduling run over all trips.
        StartupSyncManager(context, tripDao, subscriptions, imports(api)).apply {
            migrateSubscriptionsToTrips()
            syncAllTripsOnStartup()
            schedulePeriodicSyncForAllTrips()
        }
        var scheduled = emptyList<WorkInfo>()
        // Polls up to 50 times 100 ms, about five seconds, until the imported trip row exists and
        // has unique work named WORK_NAME_<trip id>.
        for (i in 1..50) {
            val trip = tripDao.getTripByShareToken(token)
            scheduled = trip?.let { WorkManager.getInstance(context).getWorkInfosForUniqueWork("${SyncWorker.WORK_NAME}_${it.id}").get() }.orEmpty()
            if (scheduled.isNotEmpty()) break
            Thread.sleep(100)
        }
        // Exactly one work item under that unique name, so the trip is scheduled once.
        assertEquals(1, scheduled.size)
    }

    @Test
    fun aTripImportedTwiceKeepsItsEntriesInBothCopiesAndAFailedImportLeavesNoRows() = runBlocking {
        val (tripId, stageId) = newTrip()
        // An end date of now, so the trip and its imported copies still include today.
        tripDao.updateTrip(tripDao.getTripById(tripId)!!.copy(endDate = System.currentTimeMillis()))
        val entries = EntryRepositoryImpl(entryDao, DatabaseModule.provideDayDao(db), DatabaseModule.provideStageDao(db))
        entries.createEntry(stageId, "Ankunft", emptyList())
        assertTrue(service.syncTrip(tripId, wifiOnly = false).isSuccess)
        val token = tripDao.getTripById(tripId)!!.shareToken
        // Imports the same feed twice; each import creates its own trip and returns its id.
        val copies = List(2) { imports(api).importFromFeed(token).getOrThrow() }
        // The original and both copies each hold the one entry, so the second import takes no
        // entries away from the first copy.
        assertEquals(listOf("Ankunft", "Ankunft", "Ankunft"), (listOf(tripId) + copies).flatMap { id ->
            entries.getEntriesForTrip(id).first().map { it.text }
        })
        // The copy keeps a date range that includes now, so it reads as ACTIVE.
        assertEquals(TripPhase.ACTIVE, TripRepositoryImpl(tripDao).getTripByIdSync(copies[0])!!.phase)

        // A feed whose second day has an unparseable date, so importing it must fail partway
        // through.
        val feed = FeedResponse(FeedTripDto("Kreta", startDate = "2026-05-01", endDate = null, coverImage = null),
            listOf(FeedDayDto("2026-05-01", "1. Mai"), FeedDayDto("kein Datum", "")))
        // A dynamic proxy ApiService that answers every call with this feed, whatever the method.
        val badApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ApiService::class.java)) { _, _, _ -> Response.success(feed) } as ApiService
        assertTrue(imports(badApi).importFromFeed("kaputt").isFailure)
        // No Kreta trip is left, so rows written before the failure are not kept.
        assertEquals(null, tripDao.getAllTripsSync().find { it.name == "Kreta" })
    }

    @Test
    fun tourPlanningTimesInUtcAreReadAsUtcInAnyZone() {
        // The default zone is saved so the finally block can restore it for the other tests.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // A time with a Z suffix must give the same epoch millis as Instant.parse, even with
            // New York as the default zone.
            assertEquals(Instant.parse("2026-05-01T12:00:00Z").toEpochMilli(), GeocacheTourPlanningDto.parseIso8601("2026-05-01T12:00:00Z"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
