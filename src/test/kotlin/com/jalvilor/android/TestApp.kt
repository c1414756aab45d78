package com.jalvilor.android

import android.app.Application
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalvilor.android.data.local.AppDatabase
import com.jalvilor.android.data.local.entity.TripEntity
import com.jalvilor.android.di.DatabaseModule
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * Shared steps of the tests that run the app through the manifest's JalviLorApp and MainActivity.
 */
object TestApp {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** A second Room instance on the app's database file, to store rows before the UI reads them. */
    fun database(): AppDatabase = DatabaseModule.provideDatabase(app)

    fun trip(id: String, name: String, startDaysFromNow: Long, endDaysFromNow: Long?, paused: Boolean = false) =
        TripEntity(
            id = id,
            name = name,
            startDate = Instant.now().plus(startDaysFromNow, ChronoUnit.DAYS).toEpochMilli(),
            endDate = endDaysFromNow?.let { Instant.now().plus(it, ChronoUnit.DAYS).toEpochMilli() },
            shareToken = "tok$id",
            isPaused = paused
        )

    /** Launches MainActivity and waits until the splash has handed over to the home screen, showing [text] if given. */
    fun ComposeTestRule.launchApp(text: String? = null): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        waitUntil(20_000) { onAllNodesWithContentDescription("Neue Reise").fetchSemanticsNodes().isNotEmpty() }
        text?.let { waitUntil(10_000) { onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
        return scenario
    }
}
