/*
 * Robolectric UI tests for trip entries: one adds an entry with a picked photo, checks where it
 * shows and what is stored, then opens and deletes it, and one checks that an empty form is
 * refused. Each test inserts trip "a" through the DAOs, launches the app through the compose rule
 * and drives the screens by their German labels. Stored state is read back through entries(). The
 * detail part holds the main clock, so it steps time itself through advanceUntil and uses shown()
 * to look for nodes.
 */
package com.jalvilor.android.ui

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.jalvilor.android.TestApp
import com.jalvilor.android.TestApp.addEntryWithPickedPhoto
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.data.repository.EntryRepositoryImpl
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EntryTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Opened when the test instance is built, before any test body runs; the tests insert rows
     * here and expect the launched app to show them.
     */
    private val db = TestApp.database()
    /**
     * Builds a repository over the entry, day and stage DAOs and blocks for the first emission of
     * trip "a"'s entries, so each call is a snapshot taken at that moment.
     */
    private fun entries() = runBlocking {
        EntryRepositoryImpl(db.entryDao(), db.dayDao(), db.stageDao()).getEntriesForTrip("a").first()
    }

    /** Opens the add-entry form from home's quick action. */
    private fun openAddEntry() {
        // The trip id "a" must match the id that entries() reads, or the empty-list check below
        // would pass whatever the form did.
        runBlocking { db.tripDao().insertTrip(TestApp.trip("a", "Lissabon", -2, 3)) }
        compose.launchApp()
        // The home quick action appears only after the first composition; clicking before it
        // exists would fail because no node matches.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Eintrag").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Eintrag").performClick()
        compose.onNodeWithText("Foto hinzufügen").assertIsDisplayed()
    }

    @Test
    fun entryAddedFromTheTripDetailShowsInTodaysDayOpensWithItsPhotoAndIsDeleted() {
        runBlocking { db.tripDao().insertTrip(TestApp.trip("a", "Lissabon", -2, 3)) }
        val scenario = compose.launchApp("Lissabon")
        // The three bytes stand for the photo content and are compared byte for byte with the
        // stored copy below.
        compose.addEntryWithPickedPhoto(scenario, "Lissabon", "Pastéis in Belém", byteArrayOf(7, 1, 1))

        // Back in the trip detail, under today's date.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Pastéis in Belém").fetchSemanticsNodes().isNotEmpty() }
        // Formats today exactly as the day heading is expected to read: full localized style in
        // the default locale; any other pattern would match no node.
        val today = LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(Locale.getDefault()))
        // Bounds grow downward, so a smaller top means higher on screen: the day heading sits
        // above its entry.
        assertTrue(top(today) < top("Pastéis in Belém"))
        // The entry keeps a copy of the picked photo among the app's files.
        assertArrayEquals(byteArrayOf(7, 1, 1), File(Uri.parse(entries().single().photoAssetIds.single()).path!!).readBytes())

        // The entry detail's sync badge runs an endless transition, so Compose idles there only with the clock held.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Pastéis in Belém").performClick()
        // The photo row is there only for an entry with photos.
        val photoRow = SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)
        // The detail is ready when the delete action shows, the title appears exactly once (the
        // list behind is gone) and a horizontally scrollable node exists, which the photo row
        // provides.
        advanceUntil {
            shown(hasContentDescription("Eintrag löschen")) && compose.onAllNodesWithText("Pastéis in Belém").fetchSemanticsNodes().size == 1 &&
                compose.onAllNodes(photoRow, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onNodeWithText("Pastéis in Belém").assertIsDisplayed()
        compose.onNodeWithContentDescription("Eintrag löschen").performClick()
        // Restricting to nodes inside a dialog picks the confirm button and not other text
        // labelled the same.
        advanceUntil { shown(hasText("Löschen") and hasAnyAncestor(isDialog())) }
        compose.onNode(hasText("Löschen") and hasAnyAncestor(isDialog())).performClick()
        // Back on the trip detail: the add action is visible again and the detail's delete action
        // is gone.
        advanceUntil { shown(hasContentDescription("Eintrag hinzufügen")) && !shown(hasContentDescription("Eintrag löschen")) }
        // Releases the clock so waitUntil can wait for idle the normal way again.
        compose.mainClock.autoAdvance = true
        compose.waitUntil(5_000) { !shown(hasText("Pastéis in Belém")) }
        assertEquals(emptyList<Any>(), entries())
    }

    /**
     * True when at least one node of the merged tree matches; unlike an assertion, it never
     * throws.
     */
    private fun shown(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /** Moves the held clock on until [done]; the database work behind the screen runs meanwhile. */
    private fun advanceUntil(done: () -> Boolean) {
        // Up to 100 rounds, each moving frame time 100 ms and sleeping 20 ms of real time, so at
        // most 10 s of frame time and about 2 s of wall time; any() stops at the first true round,
        // and the assertion fails only if no round succeeds.
        assertTrue((1..100).any { compose.mainClock.advanceTimeBy(100); Thread.sleep(20); done() })
    }

    /**
     * Top edge of the single node with this text, measured in root coordinates.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun savingWithNeitherTextNorPhotoIsRefused() {
        openAddEntry()
        // With neither text nor photo entered, saving must leave the form open and store no entry.
        compose.onNodeWithText("Speichern").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Foto hinzufügen").assertIsDisplayed()
        assertEquals(emptyList<Any>(), entries())
    }
}
