/*
 * UI tests for a trip's geocaches and its day-tour planner: GPX import and reimport, adding a
 * cache from a URL with a not-found case, the type filter, deleting a selection, and planning a
 * tour with and without main targets. openGeocaches stores trip "g" and the given caches, launches
 * the app and reaches the geocache screen through the trip detail. The tests drive that screen
 * through its menu, its map and list views and its dialogs, and some read the geocache DAO
 * afterwards.
 */
package com.jalvilor.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.jalvilor.android.MainActivity
import com.jalvilor.android.TestApp
import com.jalvilor.android.TestApp.DIALOG_SCREEN
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.data.local.entity.GeocacheEntity
import com.jalvilor.android.data.local.entity.GeocacheEquipment
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StubServer

/** Geocaches of a trip (issue 15) and the day-tour planner (issue 17), reached through the trip detail. */
@RunWith(RobolectricTestRunner::class)
class TripGeocachesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val db = TestApp.database()

    /**
     * Every cache sits at the same coordinates with 30 estimated minutes and belongs to trip "g",
     * which is what the tour's total time rests on.
     */
    private fun cache(code: String, name: String, type: String, mainTarget: Boolean = false, equipment: Set<GeocacheEquipment> = emptySet()) =
        GeocacheEntity(
            referenceCode = code, name = name, latitude = 51.8, longitude = 10.6, difficulty = 2.0, terrain = 2.0,
            typeRaw = type, estimatedMinutes = 30, isMainTarget = mainTarget,
            requiredEquipmentRaw = GeocacheEquipment.toRawString(equipment), tripId = "g"
        )

    /** Stores the trip and [caches], starts the app and opens the trip's geocaches from its detail. */
    private fun openGeocaches(vararg caches: GeocacheEntity): ActivityScenario<MainActivity> {
        runBlocking {
            db.tripDao().insertTrip(TestApp.trip("g", "Harz", -1, 3))
            caches.forEach { db.geocacheDao().insert(it) }
        }
        val scenario = compose.launchApp("Harz")
        compose.onNodeWithText("Harz").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Geocaches").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Geocaches").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Menü").fetchSemanticsNodes().isNotEmpty() }
        // The "Alle Typen" text is awaited only when caches were stored.
        if (caches.isNotEmpty()) waitForText("Alle Typen")
        return scenario
    }

    /**
     * Matches on a substring and waits up to 10 s, for labels that carry more text than the part
     * searched for.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun menu(item: String) {
        compose.onNodeWithContentDescription("Menü").performClick()
        compose.onNodeWithText(item).performClick()
    }

    /**
     * Two traditional caches and one multi, none a main target; the tour test without main targets
     * relies on that.
     */
    private val threeCaches = arrayOf(
        cache("GC1AAA", "Alpha", "traditional"), cache("GC1BBB", "Beta", "traditional"), cache("GC1CCC", "Gamma", "multi")
    )

    @Test
    fun gpxImportShowsCachesOnMapAndListAndReimportUpdatesThem() {
        val scenario = openGeocaches()
        // Waypoint i gets latitude 51.(8+i) and longitude 10.(6+i): 51.8/10.6, 51.9/10.7, then
        // 51.10/10.8; every cache is typed "Traditional Cache".
        val gpx = File(TestApp.app.cacheDir, "harz.gpx").apply {
            writeText(listOf("GC1AAA" to "Alpha", "GC1BBB" to "Beta", "GC1CCC" to "Gamma").withIndex().joinToString(
                "", "<?xml version=\"1.0\"?>\n<gpx xmlns:groundspeak=\"http://www.groundspeak.com/cache/1/0/1\">", "</gpx>"
            ) { (i, cache) ->
                "<wpt lat=\"51.${8 + i}\" lon=\"10.${6 + i}\"><name>${cache.first}</name><groundspeak:cache>" +
                    "<groundspeak:name>${cache.second}</groundspeak:name><groundspeak:type>Traditional Cache</groundspeak:type>" +
                    "</groundspeak:cache></wpt>"
            })
        }
        // The same file is imported twice: the first import adds all 3 codes, the second finds
        // them stored and updates all 3.
        listOf("Importiert: 3\nAktualisiert: 0", "Importiert: 0\nAktualisiert: 3").forEach { summary ->
            menu("GPX importieren")
            // The app's open-document launcher gets the file the user would have picked.
            scenario.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                // The launcher must ask to open a document before its result is delivered.
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
                // Delivers RESULT_OK with the file's URI as if it had been picked.
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(gpx)))
            }
            waitForText(summary)
            // Dismisses the summary dialog so the next round's menu can be reached.
            compose.onNodeWithText("OK").performClick()
        }
        // The map shows one marker per reference code.
        listOf("GC1AAA", "GC1BBB", "GC1CCC").forEach { compose.onNodeWithContentDescription("Marker $it").assertIsDisplayed() }
        compose.onNodeWithText("Liste").performClick()
        listOf("Alpha", "Beta", "Gamma").forEach { compose.onNodeWithText(it).assertIsDisplayed() }
        // Still three rows after the reimport, so the update added no duplicates.
        assertEquals(3, runBlocking { db.geocacheDao().getGeocachesForTripSync("g").size })
    }

    @Test
    @Config(qualifiers = DIALOG_SCREEN)
    fun addFromUrlStoresThePageCacheAndAnUnknownCodeShowsNotFound() {
        // A free port: the page is reached by the URL typed in, and 8089 may be taken by another run.
        val server = StubServer(0).start()
        // The finally block stops the server even when an assertion fails.
        try {
            openGeocaches()
            listOf("GC7X2K1", "GC0NONE").forEach { code ->
                compose.onNodeWithContentDescription("Von URL hinzufügen").performClick()
                waitForText("URL oder GC-Code")
                // The base URL ends in a slash, so this forms server/geocache/<code>.
                compose.onNodeWithText("URL oder GC-Code").performTextInput("${server.baseUrl}geocache/$code")
                compose.onNodeWithText("Hinzufügen").performClick()
                // The first code is served by the server; the second must report that no cache was
                // found.
                waitForText(if (code == "GC7X2K1") "Blick vom Großen Feldberg" else "Geocache nicht gefunden")
            }
            val stored = runBlocking { db.geocacheDao().getByReferenceCode("GC7X2K1")!! }
            assertEquals(listOf("Blick vom Großen Feldberg", "g"), listOf(stored.name, stored.tripId))
            // Coordinates and ratings are compared with a tolerance of 1e-4.
            listOf(1.5 to stored.difficulty, 2.0 to stored.terrain, 50.232167 to stored.latitude, 8.4577 to stored.longitude)
                .forEach { (expected, actual) -> assertEquals(expected, actual, 1e-4) }
        } finally {
            server.stop()
        }
    }

    @Test
    fun typeFilterNarrowsTheList() {
        openGeocaches(*threeCaches)
        compose.onNodeWithText("Liste").performClick()
        // Choosing the multi type leaves only the multi cache in the list.
        compose.onNodeWithText("Multi").performClick()
        compose.onNodeWithText("Gamma").assertIsDisplayed()
        compose.onNodeWithText("Alpha").assertDoesNotExist()
    }

    @Test
    fun deletingTwoSelectedCachesRemovesThem() {
        openGeocaches(*threeCaches)
        compose.onNodeWithText("Liste").performClick()
        // Selection mode makes the following clicks select caches instead of opening them.
        menu("Auswählen")
        compose.onNodeWithText("Alpha").performClick()
        compose.onNodeWithText("Beta").performClick()
        compose.onNodeWithContentDescription("Auswahl löschen").performClick()
        // The confirmation states how many caches will be deleted.
        compose.onNodeWithText("2 Geocaches löschen?").assertIsDisplayed()
        compose.onNodeWithText("Löschen").performClick()
        compose.waitUntil(10_000) {
            listOf("Alpha", "Beta").all { compose.onAllNodesWithText(it).fetchSemanticsNodes().isEmpty() }
        }
        compose.onNodeWithText("Gamma").assertIsDisplayed()
    }

    @Test
    fun dayTourListsMainTargetsWithTotalTimeAndMissingEquipment() {
        // Alpha and Beta are main targets and Alpha needs a flashlight; Gamma is an extra cache.
        openGeocaches(
            cache("GC1AAA", "Alpha", "traditional", mainTarget = true, equipment = setOf(GeocacheEquipment.FLASHLIGHT)),
            cache("GC1BBB", "Beta", "multi", mainTarget = true),
            cache("GC1CCC", "Gamma", "traditional"),
        )
        menu("Tagestour-Planer")
        waitForText("Tour erstellen")
        // The user has no flashlight, which Alpha needs.
        compose.onNodeWithText("Taschenlampe").performScrollTo().performClick()
        compose.onNodeWithText("Tour erstellen").performScrollTo().performClick()
        waitForText("Gesamtzeit")
        // Three caches of 30 minutes at one spot: no travel time.
        compose.onNodeWithText("Gesamtzeit: 1 h 30 min").assertExists()
        // Steps read "n. name (code, D/T)"; the main targets come first, the extra cache after them.
        compose.onNodeWithText("Alpha (GC1AAA, D", substring = true).assertExists()
        // Both main targets appear with their code and rating.
        compose.onNodeWithText("Beta (GC1BBB, D", substring = true).assertExists()
        // Gamma follows the two main targets as the third step.
        compose.onNodeWithText("3. Gamma", substring = true).assertExists()
        // The flashlight is reported missing because Alpha needs it.
        compose.onNodeWithText("Fehlende Ausrüstung: Taschenlampe").assertExists()
    }

    @Test
    fun dayTourWithoutMainTargetsSaysSo() {
        openGeocaches(*threeCaches)
        menu("Tagestour-Planer")
        // With no main target among the caches, the planner says there are none.
        waitForText("Keine Hauptziele")
    }
}
