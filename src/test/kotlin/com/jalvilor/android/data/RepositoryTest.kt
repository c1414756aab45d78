/*
 * Exercises the trip, entry, expense and geocache repositories against the Room database and DAOs
 * that DatabaseModule provides, so each assertion checks what the repositories actually store and
 * read back. Most tests create rows through a repository, then edit them directly through a DAO to
 * set columns the domain models do not carry. They then check that a later repository update
 * leaves those columns alone. The geocache tests import GPX files written to the cache directory
 * through the content resolver, and a cache page served by StubServer.
 */
package com.jalvilor.android.data

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.jalvilor.android.data.local.entity.DayEntity
import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.GeocacheType
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.data.local.entity.StageEntity
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.local.entity.TripPhase
import com.jalvilor.android.data.parser.GeocacheWebScraper
import com.jalvilor.android.data.repository.EntryRepositoryImpl
import com.jalvilor.android.data.repository.ExpenseRepositoryImpl
import com.jalvilor.android.data.repository.GeocacheImportResult
import com.jalvilor.android.data.repository.GeocachingRepository
import com.jalvilor.android.data.repository.TripRepositoryImpl
import com.jalvilor.android.di.DatabaseModule
import com.jalvilor.android.domain.model.TripParticipant
import java.io.File
import java.math.BigDecimal
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.StubServer

/** Repositories on the real Room database that DatabaseModule builds. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val db = DatabaseModule.provideDatabase(context)
    private val tripDao = DatabaseModule.provideTripDao(db)
    private val entryDao = DatabaseModule.provideEntryDao(db)
    private val expenseDao = DatabaseModule.provideExpenseDao(db)
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000, used to place trip dates around the current
     * time.
     */
    private val dayMs = 86_400_000L

    @After
    fun close() = db.close()

    @Test
    fun tripsAreCreatedReadBackByPhaseUpdatedAndDeleted() = runBlocking {
        val repo = TripRepositoryImpl(tripDao)
        val now = System.currentTimeMillis()
        // Rom ended five days ago, Wien runs from yesterday to tomorrow and Oslo starts in five
        // days with no end date, which gives one trip each in COMPLETED, ACTIVE and PLANNING.
        val past = repo.createTrip("Rom", now - 10 * dayMs, now - 5 * dayMs)
        val current = repo.createTrip("Wien", now - dayMs, now + dayMs)
        repo.createTrip("Oslo", now + 5 * dayMs, null)

        // The expected order Oslo, Wien, Rom matches both descending start date and reverse
        // creation order, so this assertion does not tell the two apart.
        val phases = repo.getAllTrips().first().map { it.name to it.phase }
        assertEquals(listOf("Oslo" to TripPhase.PLANNING, "Wien" to TripPhase.ACTIVE, "Rom" to TripPhase.COMPLETED), phases)

        // The paused flag outranks the date-derived phase: Wien still spans now but reads back as
        // PAUSED.
        repo.updateTrip(current.copy(isPaused = true))
        assertEquals(TripPhase.PAUSED, repo.getTripByIdSync(current.id)!!.phase)

        // Deleting removes the row itself, so the synchronous lookup returns null and the flow no
        // longer lists Rom.
        repo.deleteTrip(past.id)
        assertNull(repo.getTripByIdSync(past.id))
        assertEquals(listOf("Oslo", "Wien"), repo.getAllTrips().first().map { it.name })
    }

    @Test
    fun tripUpdateKeepsFieldsTheDomainModelDoesNotCarry() = runBlocking {
        val repo = TripRepositoryImpl(tripDao)
        val trip = repo.createTrip("Lissabon", System.currentTimeMillis(), null)
        // The viewer token and base currency are written straight through the DAO because the
        // domain trip has no such fields; updateTrip has to merge into the stored row instead of
        // overwriting it from the domain model.
        tripDao.updateTrip(tripDao.getTripById(trip.id)!!.copy(myViewerToken = "viewer1", baseCurrencyCode = "CHF"))

        repo.updateTrip(trip.copy(name = "Porto"))

        val stored = tripDao.getTripById(trip.id)!!
        assertEquals(listOf("Porto", "viewer1", "CHF"), listOf(stored.name, stored.myViewerToken, stored.baseCurrencyCode))
    }

    @Test
    fun entriesOfATripComeThroughItsDaysAndStagesNewestFirst() = runBlocking {
        val dayDao = DatabaseModule.provideDayDao(db)
        val stageDao = DatabaseModule.provideStageDao(db)
        val repo = EntryRepositoryImpl(entryDao, dayDao, stageDao)
        // Two days of trip t1 and one of t2, each with one stage; entries reach a trip only
        // through stage, day and tripId, so the entry on the t2 stage must not show up for t1.
        val days = listOf(DayEntity(tripId = "t1", date = 1L), DayEntity(tripId = "t1", date = 2L), DayEntity(tripId = "t2", date = 1L))
        dayDao.insertAll(days)
        val stages = days.map { StageEntity(dayId = it.id) }
        stageDao.insertAll(stages)
        val first = repo.createEntry(stages[0].id, "Ankunft", emptyList())
        val second = repo.createEntry(stages[1].id, "Abreise", listOf("asset1"))
        repo.createEntry(stages[2].id, "Andere Reise", emptyList())
        // serverEntryId and photoCaptionsJson exist only on the entity, so they are set through
        // the DAO to check that updateEntry keeps them.
        entryDao.updateEntry(entryDao.getEntryById(first.id)!!.copy(serverEntryId = "srv1", photoCaptionsJson = "{\"a\":\"b\"}"))

        // Moving the first entry to 1 000 ms after the epoch makes it the oldest, so newest-first
        // order puts the second entry before it.
        repo.updateEntry(first.copy(timestamp = Instant.ofEpochMilli(1_000L)))

        assertEquals(listOf(second.id, first.id), repo.getEntriesForTrip("t1").first().map { it.id })
        val stored = entryDao.getEntryById(first.id)!!
        // An edit keeps the server id and captions and leaves the entry PENDING, so it is uploaded
        // again.
        assertEquals(listOf("srv1", "{\"a\":\"b\"}", SyncStatus.PENDING.toApiString()), listOf(stored.serverEntryId, stored.photoCaptionsJson, stored.syncStatus))
    }

    @Test
    fun expenseSplitsGetTheAmountsOfTheirSplitType() = runBlocking {
        val repo = ExpenseRepositoryImpl(expenseDao, DatabaseModule.provideTripParticipantDao(db))
        val people = listOf("Anna", "Ben", "Cleo").map { TripParticipant(id = it, tripId = "t1", name = it, avatarColor = "6366f1") }
        // Each split type for 10.00 EUR among three people with no split values, as (value,
        // calculatedAmount) per person: EQUAL gives one unit and 10.00 / 3 = 3.33, PERCENTAGE
        // 33.33 % and 3.33, SHARES one share and 3.33, EXACT_AMOUNT the amount 3.33 itself,
        // ITEMIZED no split rows at all.
        val expected = mapOf(
            SplitType.EQUAL to listOf(1.0 to 3.33),
            SplitType.PERCENTAGE to listOf(33.33 to 3.33),
            SplitType.SHARES to listOf(1.0 to 3.33),
            SplitType.EXACT_AMOUNT to listOf(3.33 to 3.33),
            SplitType.ITEMIZED to emptyList()
        )
        for ((type, split) in expected) {
            val created = repo.createExpense("t1", "Essen", BigDecimal("10.00"), "EUR", ExpenseCategory.FOOD, Instant.now(), "Anna", type, people)
            val splits = repo.getExpenseById(created.id)!!.splits
            // The expected pair is repeated once per participant, and the type name is the
            // assertion message so a failure names the split type.
            assertEquals(type.name, if (split.isEmpty()) emptyList() else List(3) { split[0] }, splits.map { it.value.toDouble() to it.calculatedAmount.toDouble() })
            assertTrue(splits.all { it.splitType == type })
        }
    }

    @Test
    fun expenseSplitsTakeTheGivenValuesAndTheEqualPartForTheRest() = runBlocking {
        val repo = ExpenseRepositoryImpl(expenseDao, DatabaseModule.provideTripParticipantDao(db))
        val people = listOf("Anna", "Ben").map { TripParticipant(id = it, tripId = "t1", name = it, avatarColor = "6366f1") }
        // Only Anna gets an explicit value, Ben takes his type's equal default. With 10 EUR:
        // PERCENTAGE 25 % gives 2.50 and Ben's 50 % gives 5.00; SHARES 2 against Ben's 1 gives 10
        // × 2/3 = 6.67 and 10 × 1/3 = 3.33; EXACT_AMOUNT 2 gives 2.00 and Ben's equal half 5.00.
        val expected = mapOf(
            SplitType.PERCENTAGE to listOf(2.5, 5.0),
            SplitType.SHARES to listOf(6.67, 3.33),
            SplitType.EXACT_AMOUNT to listOf(2.0, 5.0)
        )
        val given = mapOf(SplitType.PERCENTAGE to "25", SplitType.SHARES to "2", SplitType.EXACT_AMOUNT to "2")
        for ((type, amounts) in expected) {
            val created = repo.createExpense("t1", "Essen", BigDecimal("10"), "EUR", ExpenseCategory.FOOD, Instant.now(), "Anna", type, people, splitValues = mapOf("Anna" to BigDecimal(given.getValue(type))))
            assertEquals(type.name, amounts, repo.getExpenseById(created.id)!!.splits.map { it.calculatedAmount.toDouble() })
        }
    }

    @Test
    fun deletingASyncedExpenseOnlyMarksItWhileALocalOneIsRemoved() = runBlocking {
        val repo = ExpenseRepositoryImpl(expenseDao, DatabaseModule.provideTripParticipantDao(db))
        // Both expenses start as identical local rows; only the first is then given a server id
        // and SYNCED status through the DAO.
        suspend fun create() = repo.createExpense("t1", "Taxi", BigDecimal("20"), "EUR", ExpenseCategory.OTHER, Instant.now(), "Anna", SplitType.EQUAL, emptyList())
        val synced = create()
        val local = create()
        expenseDao.update(expenseDao.getById(synced.id)!!.copy(serverExpenseId = "srv1", syncStatus = SyncStatus.SYNCED.toApiString()))
        // The description edit goes through the repository after the DAO update, so the final
        // check also proves the edit kept the server id.
        repo.updateExpense(synced.copy(description = "Taxi zum Hafen"))

        // A synced expense still has to reach the server as a deletion, so deleteExpense only sets
        // markedForDeletion and PENDING on it, while the never-uploaded one is removed outright.
        repo.deleteExpense(synced.id)
        repo.deleteExpense(local.id)

        assertNull(expenseDao.getById(local.id))
        val marked = expenseDao.getById(synced.id)!!
        assertEquals(listOf("Taxi zum Hafen", "srv1", true, SyncStatus.PENDING), listOf(marked.expenseDescription, marked.serverExpenseId, marked.markedForDeletion, marked.status))
        // getActiveExpensesForTrip hides marked rows, while getExpensesForTrip still returns them.
        assertEquals(emptyList<String>(), repo.getActiveExpensesForTrip("t1").first().map { it.id })
        assertEquals(listOf(synced.id), repo.getExpensesForTrip("t1").first().map { it.id })
    }

    @Test
    fun gpxImportInsertsNewCachesAndUpdatesKnownOnesKeepingUserData() = runBlocking {
        val repo = GeocachingRepository(DatabaseModule.provideGeocacheDao(db), GeocacheWebScraper())
        // Writes a GPX file with one waypoint per (code, name) pair, all at one point as a
        // Multi-cache with difficulty 2.5 and no terrain, and returns a file URI the content
        // resolver can open; each call overwrites the same file.
        fun gpx(vararg caches: Pair<String, String>): Uri {
            val file = File(context.cacheDir, "import.gpx")
            file.writeText(caches.joinToString("", "<?xml version=\"1.0\"?>\n<gpx xmlns:groundspeak=\"http://www.groundspeak.com/cache/1/0/1\">", "</gpx>") { (code, name) ->
                "<wpt lat=\"47.5\" lon=\"8.7\"><name>$code</name><groundspeak:cache><groundspeak:name>$name</groundspeak:name>" +
                    "<groundspeak:type>Multi-cache</groundspeak:type><groundspeak:difficulty>2.5</groundspeak:difficulty></groundspeak:cache></wpt>"
            })
            return Uri.fromFile(file)
        }

        val first = repo.importGeocachesFromGPX(gpx("GC1AAA" to "Alpha", "GC1BBB" to "Beta"), "t1", context.contentResolver)
        // A user-set priority between the two imports, which the second import must keep.
        repo.updatePriority("GC1AAA", 4)
        val second = repo.importGeocachesFromGPX(gpx("GC1AAA" to "Alpha neu", "GC1CCC" to "Gamma"), "t1", context.contentResolver)

        // The first file brings two new caches; the second updates GC1AAA and adds GC1CCC, giving
        // 1 imported and 1 updated.
        assertEquals(GeocacheImportResult(imported = 2, updated = 0, failed = 0), first)
        assertEquals(GeocacheImportResult(imported = 1, updated = 1, failed = 0), second)
        val alpha = repo.getByReferenceCode("GC1AAA")!!
        // The name comes from the newer file while the priority stays 4; with no terrain in the
        // GPX the rating reads T1.
        assertEquals(listOf("Alpha neu", 4, "D2.5/T1"), listOf(alpha.name, alpha.priority, alpha.dtRating))
        // Sorted so the check does not depend on the order getGeocachesForTripSync returns.
        assertEquals(listOf("Alpha neu", "Beta", "Gamma"), repo.getGeocachesForTripSync("t1").map { it.name }.sorted())
    }

    @Test
    fun aMegaEventPageIsStoredAsAMegaEvent() = runBlocking {
        // try/finally stops the server even when the import or the assertion throws.
        val server = StubServer(0).start()
        try {
            val repo = GeocachingRepository(DatabaseModule.provideGeocacheDao(db), GeocacheWebScraper())
            // The cache page is fetched from the server under geocache/GC9ZMEG, and the type read
            // from it must be MEGA_EVENT.
            assertEquals(GeocacheType.MEGA_EVENT, repo.importGeocacheFromURL("${server.baseUrl}geocache/GC9ZMEG", "t1").type)
        } finally {
            server.stop()
        }
    }
}
