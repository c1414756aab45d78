/*
 * Tests importing a shared trip from the app's start: by typing a token on the import screen, by
 * opening a reisespur deep link, and the messages for an unknown token and a missing viewer token.
 * Setup writes trips, entries, participants and an expense straight to a StubServer through
 * post(). An HttpServer named front listens on port 8089, forwards every request to that server
 * and adds one planned item to each successful feed response. Both servers are started when the
 * test instance is built and stopped in stop() after each test.
 */
package com.jalvilor.android.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.google.gson.JsonParser
import com.jalvilor.android.MainActivity
import com.jalvilor.android.TestApp
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.navigation.Screen
import com.jalvilor.android.ui.TripListTest.Companion.back
import com.jalvilor.android.ui.TripListTest.Companion.route
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** Issue 14: importing a shared trip by token and by deep link, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class ImportTripTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * JUnit builds a new instance for every test, so each test gets its own freshly started
     * server.
     */
    private val server = StubServer().start()
    /**
     * Yesterday; used as the trips' start date and as the date key of the planned item added to
     * feeds.
     */
    private val day = LocalDate.now().minusDays(1)

    /** The stand-in's feed has no planned items: this front on the app's port adds one to each feed. */
    private val front = HttpServer.create(InetSocketAddress("127.0.0.1", 8089), 0).apply {
        // The "/" context catches every path and copies the request's method and body to the same
        // path on the server.
        createContext("/") { exchange ->
            val connection = URL(server.baseUrl.dropLast(1) + exchange.requestURI).openConnection() as HttpURLConnection
            connection.requestMethod = exchange.requestMethod
            val request = exchange.requestBody.readBytes()
            // A body is forwarded only when there is one, because turning on doOutput makes
            // HttpURLConnection send a GET as a POST.
            if (request.isNotEmpty()) connection.apply { doOutput = true }.outputStream.use { it.write(request) }
            // Reading the status first lets the body come from errorStream on failures, where
            // inputStream would throw, and from inputStream on success, where errorStream is null.
            val status = connection.responseCode
            var body = (connection.errorStream ?: connection.inputStream).readBytes()
            // Only successful feed responses are rewritten: plannedItems maps the ISO date of day
            // to a single activity titled Knossos.
            if (status == 200 && exchange.requestURI.path.endsWith("/feed")) {
                val feed = JsonParser.parseString(String(body)).asJsonObject
                feed.add("plannedItems", JsonParser.parseString("""{"$day":[{"id":"p1","type":"activity","title":"Knossos"}]}"""))
                body = feed.toString().toByteArray()
            }
            // X-Server-Time is the only response header passed on.
            connection.getHeaderField("X-Server-Time")?.let { exchange.responseHeaders.add("X-Server-Time", it) }
            // The length comes from the possibly rewritten body, so it stays correct after the
            // planned item is added.
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() {
        // Stops at once, with no delay, which frees port 8089 for the next test instance.
        front.stop(0)
        server.stop()
    }

    @Test
    fun importByTokenStoresTheFeedAndOpensTheTrip() {
        // The trip's token from the create response addresses every later post for this trip.
        val token = post("trip/create", """{"name":"Kreta","startDate":"$day","endDate":"${day.plusDays(4)}"}""")
        post("trip/$token/entry", """{"id":"e1","timestamp":"${day}T09:00","category":"food","comment":"Frühstück"}""")
        post("trip/$token/entry", """{"id":"e2","timestamp":"${day}T12:00","category":"stageMarker","comment":"Ankunft"}""")
        post("trip/$token/participant", """{"id":"sp1","name":"Anna","avatarColor":"#ff0000"}""")
        post("trip/$token/participant", """{"id":"sp2","name":"Ben","avatarColor":"#00ff00"}""")
        // The expense refers to participants by their server ids sp1 and sp2, paid by sp1 and
        // split 20 and 20.
        post(
            "trip/$token/expense",
            """{"id":"x1","description":"Taverne","amount":40.0,"currencyCode":"EUR","category":"food","date":"$day",
               "paidById":"sp1","splitType":"equal","splits":[
               {"participantId":"sp1","participantName":"Anna","splitType":"equal","value":20,"calculatedAmount":20},
               {"participantId":"sp2","participantName":"Ben","splitType":"equal","value":20,"calculatedAmount":20}]}"""
        )
        val scenario = compose.launchApp()
        compose.onNodeWithContentDescription("Importieren").performClick()
        // The first settable text field is the token field.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(token)
        compose.onNodeWithText("Prüfen").performClick()
        // After the check, the preview shows the entry count of the remote trip, here the two
        // entries posted above.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("2 Einträge").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Importieren").performClick()

        // The trip detail screen is another issue's: its route is current.
        compose.waitUntil(5_000) { scenario.route() == Screen.TripDetail.route }
        val db = TestApp.database()
        runBlocking {
            // The imported trip is found by the token it was shared under.
            val trip = db.tripDao().getTripByShareToken(token)!!
            assertEquals("stageMarker", db.entryDao().getEntriesBySyncStatus("synced").single { it.serverEntryId == "e2" }.category)
            // Maps server participant ids to local ids; the checks below pass only if the import
            // rewrote the expense's payer and splits to local ids.
            val localIds = db.tripParticipantDao().getAllParticipantsForTripSync(trip.id).associate { it.serverParticipantId to it.id }
            val expense = db.expenseDao().getActiveExpensesForTripSync(trip.id).single()
            assertEquals(localIds["sp1"], expense.paidById)
            assertTrue(expense.splitsJson!!.contains("\"${localIds["sp2"]}\""))
            // The planned item exists only because front added it to the feed, so this proves the
            // feed's planned items were stored.
            assertEquals(listOf("Knossos"), db.plannedItemDao().getItemsForTripSync(trip.id).map { it.title })
        }
        // Going back shows the imported trip in the list with its entries.
        scenario.back()
        compose.onNodeWithText("Kreta").assertExists()
        compose.onNodeWithText("Einträge").assertExists()
    }

    @Test
    fun reisespurLinkOpensTheImportWithBothTokens() {
        // This trip requires the viewer token, which the link below carries in its v parameter.
        val token = post("trip/create", """{"name":"Rom","startDate":"$day","viewerToken":"geheim42"}""")
        post("trip/$token/entry", """{"id":"e1","timestamp":"${day}T09:00","category":"food","comment":"Pasta"}""")
        // ACTION_VIEW with the token in the path and the viewer token as v; setClass sends the
        // intent straight to MainActivity.
        ActivityScenario.launch<MainActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse("reisespur://trip/$token?v=geheim42")).setClass(TestApp.app, MainActivity::class.java)
        )
        // The name comes from the status check, which passes only with the viewer token.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Rom").fetchSemanticsNodes().isNotEmpty() }
        // The import form is prefilled with both tokens from the link.
        compose.onNodeWithText(token).assertExists()
        compose.onNodeWithText("geheim42").assertExists()
        // One entry is shown in the singular form.
        compose.onNodeWithText("1 Eintrag").assertExists()
    }

    @Test
    fun unknownTokenAndMissingViewerTokenShowTheirMessages() {
        // The token is created so that the second check reaches an existing trip that needs a
        // viewer token.
        val token = post("trip/create", """{"name":"Rom","startDate":"$day","viewerToken":"geheim42"}""")
        compose.launchApp()
        compose.onNodeWithContentDescription("Importieren").performClick()
        val tokenField = compose.onAllNodes(hasSetTextAction())[0]
        tokenField.performTextInput("unbekannt1")
        compose.onNodeWithText("Prüfen").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Reise nicht gefunden. Prüfe den Token.").fetchSemanticsNodes().isNotEmpty() }
        // The same field is reused; its text is replaced, not appended to.
        tokenField.performTextReplacement(token)
        compose.onNodeWithText("Prüfen").performClick()
        // A known token without its viewer token is denied rather than reported as not found.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Zugriff verweigert. Viewer-Token erforderlich.").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Posts to the stand-in as the sync does; answers trip/create's token. */
    private fun post(path: String, json: String): String {
        // The base URL ends in a slash, so paths are given without a leading one.
        val connection = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        // Answers an empty string when the response has no token field, as for entry and
        // participant posts; an error status makes inputStream throw, which fails the test.
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject.get("token")?.asString.orEmpty()
    }
}
