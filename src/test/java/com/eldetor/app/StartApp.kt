package com.eldetor.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.eldetor.app.TestEldetorApp.Companion.backend
import com.eldetor.app.data.datastore.AppPreferences
import android.os.Looper
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts EldetorApp and MainActivity under Robolectric against the
 * backend stand-in, prints what start-up did and what the first screen shows, saves a screenshot
 * to target/start-screen.png, plays the first drama's first episode, and prints the calls the
 * stand-in served. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val app = rule.activity.application as EldetorApp
        val prefs = AppPreferences(app)
        runBlocking { app.startup.join(); app.tracker.flush() }
        println("== Stand-in backend on ${backend.url(0)} and ${backend.url(1)}")
        runBlocking { println("device id ${prefs.deviceIdOnce()}, guest token ${prefs.tokenOnce()?.take(12)}...") }
        val bindings = { backend.calls()["POST /channel/attribution"] ?: 0 }
        println("attribution bound ${bindings()} time(s); activate tracked: ${"activate" in backend.trackEvents}")
        runBlocking { app.attribution.onFirstLaunchIfNeeded() }
        println("after the first-launch step runs a second time: bound ${bindings()} time(s)")

        // Home's list rows read "<status> · <score>".
        rule.waitUntil(15_000) { rule.onAllNodesWithText(" · ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val texts = rule.onAllNodesWithText("", substring = true).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
        println("== First screen shows:")
        texts.forEach { println("  $it") }

        val view = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bmp)) }
        val png = File("target/start-screen.png")
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: ${png.absolutePath}")
        // A played episode: the first drama of the list, its Play button.
        registerHostCodecs()
        rule.onAllNodesWithText(" · ", substring = true)[0].performClick()
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Play").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("Play")[0].performClick()
        rule.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // ExoPlayer's clock
            playerView(view)?.player?.playbackState == Player.STATE_READY
        }
        println("== Playing, ready: ${playerView(view)?.player?.currentMediaItem?.localConfiguration?.uri}")
        println("== Calls the stand-in served:")
        backend.calls().forEach { (call, n) -> println("  $n x $call") }
    }
}
