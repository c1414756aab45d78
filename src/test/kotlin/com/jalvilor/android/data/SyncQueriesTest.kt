/*
 * Checks for each synced kind of row (trip, entry, expense, planned item, settlement and geocache)
 * that writing it as the repositories or DAOs do puts it in that DAO's needs-sync or pending
 * query, and for trips and geocaches when it stays out. Each test works on its own database from
 * DatabaseModule that @After closes, and none of them uses the network.
 */
package com.jalvilor.android.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.jalvilor.android.data.local.entity.ExpenseCategory
import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.jalvilor.android.data.local.entity.PlannedItemEntity
import com.jalvilor.android.data.local.entity.SettlementEntity
import com.jalvilor.android.data.local.entity.SplitType
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.parser.GeocacheWebScraper
import com.jalvilor.android.data.repository.EntryRepositoryImpl
import com.jalvilor.android.data.repository.ExpenseRepositoryImpl
import com.jalvilor.android.data.repository.GeocachingRepository
import com.jalvilor.android.data.repository.PlannedItemRepository
import com.jalvilor.android.data.repository.TripRepositoryImpl
import com.jalvilor.android.di.DatabaseModule
import java.math.BigDecimal
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each DAO's "needs sync" query finds a row written the way the app writes it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncQueriesTest {
    private val db = DatabaseModule.provideDatabase(ApplicationProvider.getApplicationContext())

    @After
    fun close() = db.close()

    @Test
    fun createdTripNeedsSyncUntilSynced() = runBlocking {
        val tripDao = DatabaseModule.provideTripDao(db)
        val trip = TripRepositoryImpl(tripDao).createTrip("Rom", System.currentTimeMillis(), null)
        // A new trip is queued for upload as soon as createTrip returns.
        assertEquals(listOf(trip.id), tripDao.getTripsNeedingSync().map { it.id })

        // Setting SYNCED, stored as its API string, is what takes the trip out of the query.
        tripDao.updateSyncStatus(trip.id, SyncStatus.SYNCED.toApiString())
        assertEquals(emptyList<String>(), tripDao.getTripsNeedingSync().map { it.id })
    }

    @Test
    fun createdEntryNeedsSyncAndAnEditedOneIsPending() = runBlocking {
        val entryDao = DatabaseModule.provideEntryDao(db)
        val repo = EntryRepositoryImpl(entryDao, DatabaseModule.provideDayDao(db), DatabaseModule.provideStageDao(db))
        val entry = repo.createEntry("s1", "Ankunft", emptyList())
        assertEquals(listOf(entry.id), entryDao.getEntriesNeedingSync().map { it.id })

        // Editing through the repository puts the entry in getPendingEntries, the repository's own
        // list of entries waiting for upload.
        repo.updateEntry(entry.copy(text = "Ankunft am Hafen"))
        assertEquals(listOf(entry.id), repo.getPendingEntries().map { it.id })
    }

    @Test
    fun createdExpenseNeedsSync() = runBlocking {
        val expenseDao = DatabaseModule.provideExpenseDao(db)
        val expense = ExpenseRepositoryImpl(expenseDao, DatabaseModule.provideTripParticipantDao(db))
            .createExpense("t1", "Taxi", BigDecimal("20"), "EUR", ExpenseCategory.OTHER, Instant.now(), "Anna", SplitType.EQUAL, emptyList())
        // The query is scoped to trip t1, the trip the expense was created for.
        assertEquals(listOf(expense.id), expenseDao.getExpensesNeedingSync("t1").map { it.id })
    }

    @Test
    fun insertedAndDeletedPlannedItemsNeedSync() = runBlocking {
        val plannedItemDao = DatabaseModule.providePlannedItemDao(db)
        val item = PlannedItemEntity(dayId = "d1", tripId = "t1", title = "Museum")
        val repo = PlannedItemRepository(plannedItemDao)
        // Inserted through PlannedItemRepository rather than the DAO, so the row is flagged the
        // way the app flags it.
        repo.insert(item)
        assertEquals(listOf(item.id), plannedItemDao.getItemsNeedingSync("t1").map { it.id })

        // After delete the item is still returned, so the deletion itself still counts as work for
        // the sync.
        repo.delete(item.id)
        assertEquals(listOf(item.id), plannedItemDao.getItemsNeedingSync("t1").map { it.id })
    }

    @Test
    fun newSettlementIsPending() = runBlocking {
        val settlementDao = DatabaseModule.provideSettlementDao(db)
        // Inserted straight through the DAO with no status given, so the entity's own default has
        // to count as pending.
        val settlement = SettlementEntity(tripId = "t1", fromParticipantId = "a", fromParticipantName = "Anna", toParticipantId = "b", toParticipantName = "Ben", amount = 5.0)
        settlementDao.insert(settlement)
        assertEquals(listOf(settlement.id), settlementDao.getPendingSettlementsForTrip("t1").first().map { it.id })
    }

    @Test
    fun geocacheNeedsSyncOnceItsTourDataIsEdited() = runBlocking {
        val geocacheDao = DatabaseModule.provideGeocacheDao(db)
        // Inserted straight through the DAO, so no tour-planning edit has happened yet and the
        // cache is not queued.
        geocacheDao.insert(GeocacheEntity(referenceCode = "GC1AAA", name = "Alpha", latitude = 47.5, longitude = 8.7, difficulty = 2.0, terrain = 1.0, tripId = "t1"))
        assertEquals(emptyList<String>(), geocacheDao.getGeocachesNeedingSync("t1").map { it.referenceCode })

        // Changing the priority through the repository is the tour-planning edit that marks the
        // cache for sync.
        GeocachingRepository(geocacheDao, GeocacheWebScraper()).updatePriority("GC1AAA", 3)
        assertEquals(listOf("GC1AAA"), geocacheDao.getGeocachesNeedingSync("t1").map { it.referenceCode })
    }
}
