/*
 * UI tests for the trip detail: status changes through banners and the menu and then deletion, the
 * day timeline and statistics, the grouped list of planned items, the viewer token in share links,
 * and the PDF export. Each test inserts trip "t", sometimes stores day content through
 * TestApp.storeDay, launches the app and opens the trip by its name. The small helpers click by
 * text, confirm only inside a dialog, open the overflow menu and wait up to 5 s for text.
 */
package com.jalvilor.android.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.jalvilor.android.TestApp
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.service.DeepLinkHandler
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TripDetailTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * Limiting the match to dialog descendants separates the confirm button from a screen action
     * with the same label, as with "Beenden" and "Löschen".
     */
    private fun confirm(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
    private fun menu(item: String) {
        compose.onNodeWithContentDescription("Weitere Optionen").performClick()
        click(item)
    }
    /**
     * Waits for the text to exist without checking it is displayed; it fails by timeout when the
     * text never appears.
     */
    private fun shows(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }
    /**
     * Must produce the same full localized date the screens show, or no heading would match.
     */
    private fun dateLabel(date: LocalDate) =
        date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.getDefault()))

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
        // "Beenden" is clicked twice: first the banner action, then the button in the confirmation
        // dialog.
        confirm("Beenden")
        shows("Abgeschlossen")
        // A completed trip is reactivated through the menu and a confirmation dialog.
        menu("Reise reaktivieren")
        confirm("Reaktivieren")
        shows("Aktive Reise")
        compose.onNodeWithContentDescription("Zurück").performClick()
        // The home list marks the reactivated trip as active.
        compose.onNodeWithText("AKTIV").assertIsDisplayed()

        click("Island")
        menu("Reise löschen")
        confirm("Löschen")
        // Deleting returns home, where no node with the trip's name may remain.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Island")).fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithContentDescription("Neue Reise").assertExists()
    }

    @Test
    fun dayTimelineListsEntryAndPlannedItemAndStatsCountEntries() {
        runBlocking { TestApp.database().tripDao().insertTrip(TestApp.trip("t", "Lissabon", -1, 3)) }
        // Stores today's day with one entry and one planned item.
        TestApp.storeDay("t", LocalDate.now(), "Fado am Abend", "Tram 28")
        compose.launchApp("Lissabon")
        click("Lissabon")
        shows("Fado am Abend")
        compose.onNodeWithText(dateLabel(LocalDate.now())).assertIsDisplayed()
        // The day's summary counts the entry and the planned activity separately.
        compose.onNodeWithText("1 Eintrag • 1 Aktivität").assertIsDisplayed()
        compose.onNodeWithText("Tram 28").assertIsDisplayed()

        compose.onNodeWithContentDescription("Statistik").performClick()
        // The statistics screen counts the same single entry.
        shows("Einträge: 1")
    }

    @Test
    fun plannedItemsListGroupsByDateAndDeletes() {
        val first = LocalDate.now().plusDays(1)
        val second = first.plusDays(1)
        runBlocking { TestApp.database().tripDao().insertTrip(TestApp.trip("t", "Porto", 1, 5)) }
        // No entry text on either day; hour = 15 on the second item is shown as 15:00 below.
        TestApp.storeDay("t", first, null, "Tram 28")
        TestApp.storeDay("t", second, null, "Hotel Ribeira", hour = 15)
        compose.launchApp("Porto")
        click("Porto")
        shows("Tram 28")
        menu("Geplante Aktivitäten")
        shows("Hotel Ribeira")
        fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
        // Each date heading must sit above its own items and below the previous day's items.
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

    @Test
    fun viewerTokenShowsInTheShareLinkAndStaysAfterReopening() {
        // Marked as synced to the server before the viewer screen is opened.
        runBlocking { TestApp.database().tripDao().insertTrip(TestApp.trip("t", "Rom", -1, 3).copy(isSyncedToServer = true)) }
        compose.launchApp("Rom")
        click("Rom")
        menu("Betrachter verwalten")
        shows("https://tripshare.example/tokt")
        // The "&" in the token is written as %26 in both the web link and the reisespur link.
        compose.onNodeWithText("Betrachter-Token").performTextInput("oma&opa")
        click("Speichern")
        shows("https://tripshare.example/tokt?v=oma%26opa")
        compose.onNodeWithText("reisespur://trip/tokt?v=oma%26opa").assertIsDisplayed()
        click("Reise teilen")
        // The share goes through a chooser; the link in its inner intent, parsed back, must give
        // the token with the "&" restored.
        val shared = shadowOf(TestApp.app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("oma&opa", DeepLinkHandler().parseDeepLink(shared.getStringExtra(Intent.EXTRA_TEXT))!!.viewerToken)

        compose.onNodeWithContentDescription("Zurück").performClick()
        menu("Betrachter verwalten")
        shows("https://tripshare.example/tokt?v=oma%26opa")
        // The token survives leaving the screen because it is stored in the trip row.
        assertEquals("oma&opa", runBlocking { TestApp.database().tripDao().getTripById("t")!!.myViewerToken })
    }

    @Test
    fun pdfExportSharesAPdfWithTheTripNameAndItsEntries() {
        runBlocking { TestApp.database().tripDao().insertTrip(TestApp.trip("t", "Lissabon", -1, 3)) }
        TestApp.storeDay("t", LocalDate.now().minusDays(1), "Fado am Abend", null)
        // The repeated phrase makes the entry too long for one line; the checks below find one
        // piece closing a PDF string and the next opening a new one.
        TestApp.storeDay("t", LocalDate.now(), "Tram 28 nach Belem, ".repeat(5) + "dann zu Fuss durch die Gassen der Altstadt", null)
        compose.launchApp("Lissabon")
        click("Lissabon")
        shows("Fado am Abend")
        menu("Als PDF exportieren")

        val chooser = shadowOf(TestApp.app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/pdf", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // ISO-8859-1 maps each byte to one character, so the binary PDF survives as a string whose
        // ASCII text can be searched.
        val pdf = TestApp.app.contentResolver.openInputStream(uri)!!.use { String(it.readBytes(), Charsets.ISO_8859_1) }
        // Every PDF file starts with the %PDF header.
        assertTrue(pdf.startsWith("%PDF"))
        listOf("Lissabon", "Fado am Abend", "Belem, Tram 28)", "(nach Belem, dann zu Fuss durch die Gassen der Altstadt)").forEach { assertTrue(it, it in pdf) }
    }
}
