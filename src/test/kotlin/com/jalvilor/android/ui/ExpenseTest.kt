/*
 * UI tests for expenses: an expense added from home splits equally, an amount that is not a number
 * is refused, and the trip's expense list shows totals and shares, takes edits to shares and
 * deletes. openForm seeds trip "a" with two synced participants, launches the app, opens the
 * expense form from home, enters the description "Essen" and the given amount and saves. The tests
 * then either read the expense DAO directly or wait for text on screen.
 */
package com.jalvilor.android.ui

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.jalvilor.android.TestApp
import com.jalvilor.android.TestApp.launchApp
import com.jalvilor.android.data.local.entity.SyncStatus
import com.jalvilor.android.data.local.entity.TripParticipantEntity
import com.jalvilor.android.domain.model.toDomain
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpenseTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Lazy, so the database is first opened inside openForm's runBlocking, the first place a test
     * touches it.
     */
    private val db by lazy { TestApp.database() }

    /** The active trip with Anna and Ben stored as the import stores them; opens the form from home. */
    private fun openForm(amount: String) {
        runBlocking {
            db.tripDao().insertTrip(TestApp.trip("a", "Lissabon", -2, 3))
            listOf("Anna", "Ben").forEach {
                // Each participant's local id equals its name and its server id is "s" plus the
                // name; stored splits carry the local id, which is why the split check expects
                // plain names.
                db.tripParticipantDao().insert(
                    TripParticipantEntity(id = it, tripId = "a", name = it, avatarColor = "6366f1", serverParticipantId = "s$it", syncStatus = SyncStatus.SYNCED.toApiString())
                )
            }
        }
        compose.launchApp()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Ausgabe").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ausgabe").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Beschreibung").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Beschreibung").performTextInput("Essen")
        compose.onNodeWithText("Betrag").performTextInput(amount)
        // The save button is scrolled into view first, since the form can run longer than the
        // screen.
        compose.onNodeWithText("Speichern").performScrollTo().performClick()
    }

    @Test
    fun addingFromHomeSplitsEquallyBetweenTheParticipants() {
        openForm("30")
        // Home's new-trip button showing again marks that the form closed after saving.
        compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Neue Reise").fetchSemanticsNodes().isNotEmpty() }
        // Each stored expense becomes its list of (participant id, amount) pairs: 30 split equally
        // between two participants gives 15.0 each.
        val stored = runBlocking { db.expenseDao().getActiveExpensesForTripSync("a") }.map { e -> e.toDomain().splits.map { it.participantId to it.calculatedAmount.toDouble() } }
        assertEquals(listOf(listOf("Anna" to 15.0, "Ben" to 15.0)), stored)
    }

    @Test
    fun anAmountThatIsNotANumberIsRefused() {
        // "drei" is not a number, so the form must show its error and store no expense.
        openForm("drei")
        compose.onNodeWithText("Ungültiger Betrag").assertIsDisplayed()
        assertEquals(0, runBlocking { db.expenseDao().getActiveExpensesForTripSync("a") }.size)
    }

    @Test
    fun theTripsListShowsTotalAndSharesEditingToSharesChangesThemAndDeleteRemovesIt() {
        openForm("30")
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Lissabon").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Lissabon").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Ausgaben").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ausgaben").performScrollTo().performClick()
        // The total is printed with two decimals and the currency code, which the exact-text waits
        // depend on.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Gesamt: 30.00 EUR").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Anna: 15.00 EUR").assertExists()

        compose.onNodeWithText("Essen").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Nach Anteilen").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Nach Anteilen").performScrollTo().performClick()
        // Shares 2 and 1 divide 30 into 30·2/3 = 20 and 30·1/3 = 10, while the total stays 30.
        compose.onNodeWithText("Anteile Anna").performScrollTo().performTextReplacement("2")
        compose.onNodeWithText("Anteile Ben").performScrollTo().performTextReplacement("1")
        compose.onNodeWithText("Speichern").performScrollTo().performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Anna: 20.00 EUR").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Ben: 10.00 EUR").assertExists()
        compose.onNodeWithText("Gesamt: 30.00 EUR").assertExists()
        // The delete button's content description includes the expense description, so it targets
        // this row; the total drops back to 0.00.
        compose.onNodeWithContentDescription("Löschen Essen").performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Gesamt: 0.00 EUR").fetchSemanticsNodes().isNotEmpty() }
    }
}
