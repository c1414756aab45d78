package com.jalvilor.android.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalvilor.android.TestApp
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.data.local.entity.DayEntity
import com.jalvilor.android.data.local.entity.EntryEntity
import com.jalvilor.android.data.local.entity.PlannedItemEntity
import com.jalvilor.android.data.local.entity.StageEntity
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripDetailTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    private fun confirm(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
    private fun menu(item: String) {
        compose.onNodeWithContentDescription("Weitere Optionen").performClick()
        click(item)
    }
    private fun shows(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }
    private fun dateLabel(date: LocalDate) =
        date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.getDefault()))

    /** Stores a day of trip "t" with an optional entry and planned item, as the import does. */
    private fun storeDay(date: LocalDate, entry: String?, planned: String?, hour: Int = 10) = runBlocking {
        val db = TestApp.database()
        val at = date.atTime(LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val day = DayEntity(tripId = "t", date = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
        db.dayDao().insert(day)
        val stage = StageEntity(dayId = day.id)
        db.stageDao().insert(stage)
        entry?.let { db.entryDao().insertEntry(EntryEntity(stageId = stage.id, timestamp = at, text = it)) }
        planned?.let { db.plannedItemDao().insert(PlannedItemEntity(dayId = day.id, tripId = "t", title = it, time = at)) }
    }

    @Test
    fun lifecycleFromBannersAndMenuThenDeleteReturnsHome() {
        runBlocking { TestApp.database().tripDao().insertTrip(TestApp.trip("t", "Island", 20, 30)) }
        compose.launchApp("Island")
        click("Island")
        shows("In Planung")
        click("Jetzt starten")
        shows("Aktive Reise")
        compose.onNodeWithContentDescription("Pausieren").performClick()
        shows("Pausiert")
        click("Fortsetzen")
        shows("Aktive Reise")
        click("Beenden")
        confirm("Beenden")
        shows("Abgeschlossen")
        menu("Reise reaktivieren")
        confirm("Reaktivieren")
        shows("Aktive Reise")
        compose.onNodeWithContentDescription("Zurück").performClick()
        compose.onNodeWithText("AKTIV").assertIsDisplayed()

        click("Island")
        menu("Reise löschen")
        confirm("Löschen")
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Island")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Neue Reise").assertExists()
    }

    @Test
    fun dayTimelineListsEntryAndPlannedItemAndStatsCountEntries() {
        runBlocking { TestApp.database().tripDao().insertTrip(TestApp.trip("t", "Lissabon", -1, 3)) }
        storeDay(LocalDate.now(), "Fado am Abend", "Tram 28")
        compose.launchApp("Lissabon")
        click("Lissabon")
        shows("Fado am Abend")
        compose.onNodeWithText(dateLabel(LocalDate.now())).assertIsDisplayed()
        compose.onNodeWithText("1 Eintrag • 1 Aktivität").assertIsDisplayed()
        compose.onNodeWithText("Tram 28").assertIsDisplayed()

        compose.onNodeWithContentDescription("Statistik").performClick()
        shows("Einträge: 1")
    }

    @Test
    fun plannedItemsListGroupsByDateAndDeletes() {
        val first = LocalDate.now().plusDays(1)
        val second = first.plusDays(1)
        runBlocking { TestApp.database().tripDao().insertTrip(TestApp.trip("t", "Porto", 1, 5)) }
        storeDay(first, null, "Tram 28")
        storeDay(second, null, "Hotel Ribeira", hour = 15)
        compose.launchApp("Porto")
        click("Porto")
        shows("Tram 28")
        menu("Geplante Aktivitäten")
        shows("Hotel Ribeira")
        fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
        assertTrue(top(dateLabel(first)) < top("Tram 28"))
        assertTrue(top("Tram 28") < top(dateLabel(second)))
        assertTrue(top(dateLabel(second)) < top("Hotel Ribeira"))
        compose.onNodeWithText("15:00").assertIsDisplayed()

        compose.onNodeWithContentDescription("Tram 28 löschen").performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Tram 28")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Zurück").performClick()
        // Tram 28's day came first in the list of days; it is gone, so Hotel Ribeira's day leads.
        shows("Hotel Ribeira")
        compose.onNodeWithText("Tram 28").assertDoesNotExist()
    }
}
