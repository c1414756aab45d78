/*
 * Each test turns telemetry on and points it at the StubServer, logs messages, then flushes
 * repeatedly until the server has the expected record bodies. delivered() reads those bodies from
 * the received records, and attribute() reads one OTLP-style string attribute. The @Before step
 * reports networks as available before any test logs. The settings tests drive the same switches
 * through the UI.
 */
package com.jalvilor.android

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.google.gson.JsonObject
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.util.logging.Log
import com.jalvilor.android.util.logging.TelemetryConfig
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.StubServer

/** Logs from JalviLorApp's Log.init to the stand-in telemetry endpoint, and the settings screen. */
@RunWith(RobolectricTestRunner::class)
class TelemetryTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val stub = StubServer().start()
    /**
     * The trailing slash is trimmed because the endpoint text is compared with the settings screen
     * at 615.
     */
    private val endpoint = stub.baseUrl.trimEnd('/')

    /** Robolectric's network has no INTERNET capability, so SignozLogger starts offline until a network returns. */
    @Before
    fun networkReturns() {
        val connectivity = TestApp.app.getSystemService(ConnectivityManager::class.java)
        // Every registered network callback is told that network 1 became available.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun flushDeliversRecordsWithSeverityCategoryAndServiceName() {
        TelemetryConfig.setEnabled(true)
        TelemetryConfig.setEndpoint(endpoint)
        Log.warning("Akku schwach", Log.Category.LOCATION)
        Log.error("Upload fehlgeschlagen", Log.Category.SYNC)
        flushUntil { delivered().containsAll(listOf("Akku schwach", "Upload fehlgeschlagen")) }

        val records = stub.telemetryRecords.associateBy { it["body"].asJsonObject["stringValue"].asString }
        // A warning in the LOCATION category must arrive with severity "WARN" and category
        // "Location".
        assertEquals(listOf("WARN", "Location"), records.getValue("Akku schwach").let { listOf(it["severityText"].asString, it.attribute("log.category")) })
        assertEquals(listOf("ERROR", "Sync"), records.getValue("Upload fehlgeschlagen").let { listOf(it["severityText"].asString, it.attribute("log.category")) })
        // The service name is read from the resource of the first batch received.
        val resource = stub.telemetryBatches.first()["resourceLogs"].asJsonArray[0].asJsonObject["resource"].asJsonObject
        assertEquals("com.jalvilor.android", resource.attribute("service.name"))
    }

    @Test
    fun batchRefusedWith500IsSentAgainByTheNextFlush() {
        TelemetryConfig.setEnabled(true)
        TelemetryConfig.setEndpoint(endpoint)
        // Requests still reach the server while the status is 500, but they are refused. The first
        // flush loop only waits for an attempt.
        stub.telemetryStatus = 500
        Log.info("Erster Versuch", Log.Category.NETWORK)
        flushUntil { stub.telemetryRequests > 0 }

        stub.telemetryStatus = 200
        flushUntil { "Erster Versuch" in delivered() }
        // After the retry succeeds, the record must have arrived exactly once, so a refused batch
        // is neither lost nor duplicated.
        assertEquals(1, delivered().count { it == "Erster Versuch" })
    }

    /** Wi-Fi drops while mobile data, the active network, stays up: logs are still sent. */
    @Test
    fun losingOneNetworkWhileAnotherIsUpKeepsDelivering() {
        TelemetryConfig.setEnabled(true)
        TelemetryConfig.setEndpoint(endpoint)
        val connectivity = TestApp.app.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network is given INTERNET before an unrelated network 2 is reported lost.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(2)) }
        Log.info("Nach dem WLAN")
        flushUntil { "Nach dem WLAN" in delivered() }
    }

    @Test
    fun telemetryTurnedOffInSettingsStopsDelivery() {
        TelemetryConfig.setEnabled(true)
        TelemetryConfig.setEndpoint(endpoint)
        compose.launchApp()
        compose.onNodeWithContentDescription("Einstellungen").performClick()
        // Clicking "An" switches telemetry off, and the label shows "Aus".
        compose.onNodeWithText("An").performClick()
        compose.onNodeWithText("Aus").assertIsDisplayed()
        Log.info("Bei Aus geloggt")

        // A message logged while telemetry was off must never arrive, even after telemetry is
        // switched back on and flushed.
        compose.onNodeWithText("Aus").performClick()
        Log.info("Bei An geloggt")
        flushUntil { "Bei An geloggt" in delivered() }
        assertFalse("Bei Aus geloggt" in delivered())
    }

    @Test
    @Config(qualifiers = TestApp.DIALOG_SCREEN)
    fun endpointEnteredInSettingsIsTheOneUsed() {
        TelemetryConfig.setEnabled(true)
        // A different endpoint is set first, so a delivery to the server proves the value saved
        // through the dialog is the one in use.
        TelemetryConfig.setEndpoint("http://127.0.0.1:9/nirgends")
        compose.launchApp()
        compose.onNodeWithContentDescription("Einstellungen").performClick()
        compose.onNodeWithText("Endpunkt").performClick()
        compose.onNodeWithText("URL (leer: Standard)").performTextReplacement(endpoint)
        compose.onNodeWithText("Speichern").performClick()
        compose.onNodeWithText(endpoint).assertIsDisplayed()

        Log.info("Über die Einstellungen")
        flushUntil { "Über die Einstellungen" in delivered() }
    }

    private fun delivered() = stub.telemetryRecords.map { it["body"].asJsonObject["stringValue"].asString }

    /**
     * single() throws if the key is missing or appears more than once.
     */
    private fun JsonObject.attribute(key: String) = getAsJsonArray("attributes").map { it.asJsonObject }
        .single { it["key"].asString == key }["value"].asJsonObject["stringValue"].asString

    /** Flushes as Log.flush does for the app (records are added and sent on SignozLogger's own scope) until [done]. */
    private fun flushUntil(done: () -> Boolean) {
        // This makes up to 50 tries 100 ms apart, about five seconds in all. any() stops at the
        // first success, and the assert fails if none succeeds.
        assertTrue((1..50).any { Log.flush(); Thread.sleep(100); done() })
    }
}
