package com.jalvilor.android

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.StubServer

/**
 * The app's start under Robolectric (README): runs JalviLorApp and MainActivity, lets the splash
 * finish, writes a PNG of the window and prints the texts on screen. Not one of the tests (no
 * "Test" in its name); run it with -Dtest=AppStart. -Dstart.link=URI opens a deep link,
 * -Dstart.server starts the stand-in trip server of stubs/ on the app's port 8089.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val server = System.getProperty("start.server")?.let { StubServer(8089).start() }
        val link = System.getProperty("start.link")
        val scenario = if (link == null) {
            ActivityScenario.launch(MainActivity::class.java)
        } else {
            ActivityScenario.launch(Intent(Intent.ACTION_VIEW, Uri.parse(link), TestApp.app, MainActivity::class.java))
        }
        val hasText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        compose.waitUntil(20_000) {
            val texts = compose.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
            texts.isNotEmpty() && "DEIN REISETAGEBUCH" !in texts
        }
        compose.waitForIdle()
        val png = File(System.getProperty("start.png", "target/app-start.png")).absoluteFile
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Picture of the window: $png")
        println("Texts on screen:")
        compose.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()
            .forEach { node -> node.config[SemanticsProperties.Text].forEach { println("  ${it.text}") } }
        server?.stop()
    }
}
