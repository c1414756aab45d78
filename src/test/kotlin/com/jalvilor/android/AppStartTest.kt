/*
 * Checks that home groups stored trips by phase and that the app's start creates one unique sync
 * work per trip. Trips are inserted through a second Room instance on the same database file.
 * app.onCreate is then run again so the start sees them, and MainActivity is launched.
 */
package com.jalvilor.android

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.jalvilor.android.TestApp.launchApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun homeShowsTripsByPhaseAndStartSchedulesTheirSync() {
        val app = TestApp.app as JalviLorApp
        // The test WorkManager is set up with the app's own configuration before onCreate enqueues
        // anything.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, (app as Configuration.Provider).workManagerConfiguration)
        val db = TestApp.database()
        runBlocking {
            // The first trip started two days ago and ends in three, the second starts in twenty
            // days, and the third is marked paused.
            db.tripDao().insertTrip(TestApp.trip("a", "Lissabon", -2, 3))
            db.tripDao().insertTrip(TestApp.trip("p", "Island", 20, 30))
            db.tripDao().insertTrip(TestApp.trip("z", "Rom", -5, 5, paused = true))
        }
        // The app's start, now with trips stored: migration, sync requests, periodic scheduling.
        app.onCreate()

        compose.launchApp("Lissabon")
        compose.onNodeWithText("Lissabon").assertIsDisplayed()
        compose.onNodeWithText("AKTIV").assertIsDisplayed()
        compose.onNodeWithText("Anstehende Reisen").assertIsDisplayed()
        compose.onNodeWithText("Island").assertExists()
        compose.onNodeWithText("Pausierte Reisen").assertIsDisplayed()
        compose.onNodeWithText("Rom").assertExists()
        // The string resources are checked alongside the screen texts.
        assertEquals("Zurück", app.getString(R.string.back))

        val workManager = WorkManager.getInstance(app)
        compose.waitUntil(5_000) {
            // The loop polls because the sync requests may be enqueued after the home screen is
            // already up. It waits for exactly one work info under each trip's unique name.
            listOf("a", "p", "z").all { workManager.getWorkInfosForUniqueWork("trip_sync_$it").get().size == 1 }
        }
    }
}
