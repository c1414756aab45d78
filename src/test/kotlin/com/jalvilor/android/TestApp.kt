package com.jalvilor.android

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalvilor.android.data.local.AppDatabase
import com.jalvilor.android.data.local.entity.DayEntity
import com.jalvilor.android.data.local.entity.EntryEntity
import com.jalvilor.android.data.local.entity.PlannedItemEntity
import com.jalvilor.android.data.local.entity.StageEntity
import com.jalvilor.android.data.local.entity.TripEntity
import com.jalvilor.android.di.DatabaseModule
import java.io.ByteArrayInputStream
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/**
 * Shared steps of the tests that run the app through the manifest's JalviLorApp and MainActivity.
 */
object TestApp {
    /**
     * Screen for tests that type into a text field in an AlertDialog: at robolectric.properties' 411dp width such a
     * platform-width dialog lays itself out again on every frame under Robolectric and Compose never idles.
     */
    const val DIALOG_SCREEN = "w320dp-h470dp"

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

    /**
     * Opens the stored trip [tripName] from home and adds an entry with [text] through its add button, answering the
     * photo picker as the system picker does (a content URI serving [photo]), then saves it.
     */
    fun ComposeTestRule.addEntryWithPickedPhoto(scenario: ActivityScenario<MainActivity>, tripName: String, text: String, photo: ByteArray) {
        onNodeWithText(tripName).performClick()
        waitUntil(5_000) { onAllNodesWithContentDescription("Eintrag hinzufügen").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("Eintrag hinzufügen").performClick()
        onNodeWithText("Was hast du erlebt?").performTextInput(text)
        onNodeWithText("Foto hinzufügen").performClick()
        scenario.onActivity {
            val uri = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/4711")
            shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(photo))
            val shadow = shadowOf(it)
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        onNodeWithContentDescription("Foto entfernen").assertIsDisplayed()
        onNodeWithText("Speichern").performClick()
        waitUntil(5_000) { onAllNodesWithText("Foto hinzufügen").fetchSemanticsNodes().isEmpty() }
    }

    /** Stores a day of trip [tripId] with an optional entry and planned item, as the import does. */
    fun storeDay(tripId: String, date: LocalDate, entry: String?, planned: String?, hour: Int = 10) = runBlocking {
        val db = database()
        val at = date.atTime(LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val day = DayEntity(tripId = tripId, date = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli())
        db.dayDao().insert(day)
        val stage = StageEntity(dayId = day.id)
        db.stageDao().insert(stage)
        entry?.let { db.entryDao().insertEntry(EntryEntity(stageId = stage.id, timestamp = at, text = it)) }
        planned?.let { db.plannedItemDao().insert(PlannedItemEntity(dayId = day.id, tripId = tripId, title = it, time = at)) }
    }
}
