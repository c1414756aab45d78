package com.jalvilor.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.jalvilor.android.MainActivity
import com.jalvilor.android.TestApp
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.data.repository.EntryRepositoryImpl
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EntryTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val db = TestApp.database()
    private fun entries() = runBlocking {
        EntryRepositoryImpl(db.entryDao(), db.dayDao(), db.stageDao()).getEntriesForTrip("a").first()
    }

    private fun openAddEntry(): ActivityScenario<MainActivity> {
        runBlocking { db.tripDao().insertTrip(TestApp.trip("a", "Lissabon", -2, 3)) }
        val scenario = compose.launchApp()
        compose.onNodeWithText("Eintrag").performClick()
        compose.onNodeWithText("Foto hinzufügen").assertIsDisplayed()
        return scenario
    }

    @Test
    fun addsEntryWithTextAndPickedPhotoToTodaysDay() {
        val scenario = openAddEntry()
        compose.onNodeWithText("Was hast du erlebt?").performTextInput("Pastéis in Belém")
        compose.onNodeWithText("Foto hinzufügen").performClick()
        scenario.onActivity {
            val shadow = shadowOf(it)
            val picked = Intent().setData(Uri.parse("content://media/picked/1"))
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        }
        compose.onNodeWithContentDescription("Foto entfernen").assertIsDisplayed()
        compose.onNodeWithText("Speichern").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Foto hinzufügen").fetchSemanticsNodes().isEmpty() }

        val entry = entries().single()
        assertEquals("Pastéis in Belém", entry.text)
        assertEquals(listOf("content://media/picked/1"), entry.photoAssetIds)
        val day = runBlocking { db.dayDao().getDaysForTripSync("a") }.single()
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), day.date)
    }

    @Test
    fun savingWithNeitherTextNorPhotoIsRefused() {
        openAddEntry()
        compose.onNodeWithText("Speichern").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Foto hinzufügen").assertIsDisplayed()
        assertEquals(emptyList<Any>(), entries())
    }
}
