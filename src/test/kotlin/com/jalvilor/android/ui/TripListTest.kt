/*
 * Drives the app under Robolectric from its start screen through creating, listing and importing
 * trips, and checks both the UI and the test database. Each test launches the app through TestApp
 * and taps nodes found by German labels or content descriptions. It then waits on the navigation
 * route or for nodes to appear. The import test first gets a share token from a StubServer over
 * plain HTTP.
 */
package com.jalvilor.android.ui

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.jalvilor.android.MainActivity
import com.jalvilor.android.TestApp
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.navigation.Screen
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** Issue 9: the trip list and creating a trip, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class TripListTest {
    /**
     * An empty rule, because launchApp starts the activity through an ActivityScenario rather than
     * through the rule.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val server = StubServer(8089).start()

    @After
    fun stop() = server.stop()

    @Test
    fun oneDayTripEndingTodayOpensItsDetailAndIsListedOnHomeAsActive() {
        val scenario = compose.launchApp()
        compose.onNodeWithContentDescription("Neue Reise").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("Provence")
        compose.onNode(isToggleable()).performClick()
        val today = LocalDate.now()
        compose.onNodeWithText(today.plusDays(7).format(DATE)).performClick()
        // When the date a week ahead falls in the next month, the picker opens on that month, so
        // it steps back one month to reach today.
        if (today.plusDays(7).month != today.month) compose.onNodeWithContentDescription("Change to previous month").performClick()
        compose.onNode(hasText("Today, ", substring = true)).performClick()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Reise erstellen").performClick()

        compose.waitUntil(5_000) { scenario.route() == Screen.TripDetail.route }
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Aktive Reise").fetchSemanticsNodes().isNotEmpty() }
        val trip = runBlocking { TestApp.database().tripDao().getAllTripsSync().single() }
        assertEquals("Provence", trip.name)
        // The end date is stored as epoch millis. Read in the device zone it must fall on today,
        // and one more millisecond must reach tomorrow, so it is the last millisecond of today:
        // 23:59:59.999 plus 1 ms gives 00:00 of the next day.
        val end = Instant.ofEpochMilli(trip.endDate!!).atZone(ZoneId.systemDefault())
        assertEquals(today, end.toLocalDate())
        assertEquals(today.plusDays(1), end.plusNanos(1_000_000).toLocalDate())
        scenario.back()
        compose.onNodeWithText("Provence").assertExists()
        compose.onNodeWithText("AKTIV").assertExists()
    }

    @Test
    fun datePickersOpenOnAndKeepTheFormsDatesWestAndEastOfUtc() {
        // The default zone changes on each loop pass and is restored in finally, so later tests
        // run in the original zone.
        val zone = TimeZone.getDefault()
        try {
            val scenario = compose.launchApp()
            for (id in listOf("America/New_York", "Asia/Tokyo")) {
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                compose.onNodeWithContentDescription("Neue Reise").performClick()
                compose.onNode(isToggleable()).performClick()
                // Opens and confirms the picker for each form date, today and a week ahead, and
                // expects the field to still show the same date, once in a zone behind UTC and
                // once in a zone ahead of it.
                for (date in LocalDate.now().let { listOf(it, it.plusDays(7)) }) {
                    compose.onNodeWithText(date.format(DATE)).performClick()
                    compose.onNodeWithText("OK").performClick()
                    compose.onNodeWithText(date.format(DATE)).assertExists()
                }
                scenario.back()
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun blankNameKeepsSaveDisabled() {
        compose.launchApp()
        compose.onNodeWithContentDescription("Neue Reise").performClick()
        compose.onNodeWithText("Reise erstellen").assertIsNotEnabled()
        // Spaces alone still count as blank. The x typed later goes after them, so the name
        // becomes non-blank and save turns on.
        compose.onNode(hasSetTextAction()).performTextInput("   ")
        compose.onNodeWithText("Reise erstellen").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("x")
        compose.onNodeWithText("Reise erstellen").assertIsEnabled()
    }

    @Test
    fun tripListShowsStoredTripsAndImportsByToken() {
        runBlocking { TestApp.database().tripDao().insertTrip(TestApp.trip("a", "Lissabon", -2, 3)) }
        // Created on the stub server before launch; the token in its answer is what the import
        // field takes.
        val token = createServerTrip("""{"name":"Kreta","startDate":"${LocalDate.now().plusDays(10)}"}""")
        val scenario = compose.launchApp()
        compose.onNodeWithContentDescription("Alle Reisen").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Lissabon").fetchSemanticsNodes().isNotEmpty() }

        compose.onNode(hasSetTextAction()).performTextInput(token)
        compose.onNodeWithContentDescription("Importieren").performClick()
        compose.waitUntil(5_000) { scenario.route() == Screen.TripDetail.route }
        scenario.back()
        compose.onNodeWithText("Kreta").assertExists()
    }

    private fun createServerTrip(json: String): String {
        val connection = URL("${server.baseUrl}trip/create").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        // The token is cut from the JSON answer with a regex, and !! fails the test when the
        // answer has none.
        return Regex("\"token\":\"(\\w+)\"").find(connection.inputStream.reader().readText())!!.groupValues[1]
    }

    companion object {
        val DATE: java.time.format.DateTimeFormatter =
            java.time.format.DateTimeFormatter.ofLocalizedDate(java.time.format.FormatStyle.MEDIUM)

        /**
         * onActivity runs its block on the main thread before it returns, so route holds the
         * current destination, or null when no nav controller is set.
         */
        fun ActivityScenario<MainActivity>.route(): String? {
            var route: String? = null
            onActivity { route = it.navController?.currentDestination?.route }
            return route
        }

        fun ActivityScenario<MainActivity>.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }
    }
}
