package com.eldetor.app.feature.player

import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.MainActivity
import com.eldetor.app.R
import com.eldetor.app.TestEldetorApp
import com.eldetor.app.TestEldetorApp.Companion.backend
import com.eldetor.app.data.datastore.AppPreferences
import com.eldetor.app.data.repository.WalletRepository
import com.eldetor.app.graph
import com.eldetor.app.playerView
import com.eldetor.app.registerHostCodecs
import com.eldetor.app.sent
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Job 5 through MainActivity's NavHost (deep link eldetor://player/<id>/<slug>) against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * This rule launches no activity; open builds MainActivity itself, and the rule only finds its
     * Compose nodes.
     */
    @get:Rule val ui = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()
    /**
     * Null until open is called; player and tearDown depend on it.
     */
    private var screen: ActivityController<MainActivity>? = null
    /**
     * Finds the PlayerView in the activity's view tree. Either !! throws if no view or player is
     * present yet.
     */
    private val player get() = playerView(screen!!.get().window.decorView)!!.player!!

    @Before fun setUp() {
        registerHostCodecs()
        runBlocking { app.startup.join() }
    }

    @After fun tearDown() {
        backend.failing.clear()
        // Clears Media3's cached decoder lookups, so the next test queries the codec list afresh.
        MediaCodecUtil.clearDecoderInfoCache()
        screen?.pause()?.stop()?.destroy() // clears the PlayerViewModel, which releases its player
    }

    private fun open(ep: Int, slug: String) {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("eldetor://player/$ep/$slug"), app, MainActivity::class.java)
        // setup() takes the activity through create, start, resume and visible before the test
        // continues.
        screen = Robolectric.buildActivity(MainActivity::class.java, link).setup()
    }

    /**
     * Runs the main looper until [done]: [stepMs] of the fake clock a round (ExoPlayer's thread and
     * the 5 s progress poll follow it; the media clock follows real time), or the clock held at 0.
     */
    private fun runUntil(what: String, stepMs: Long = 100, done: () -> Boolean) {
        val end = System.nanoTime() + 30_000_000_000
        while (!done()) {
            if (System.nanoTime() > end) fail("timed out: $what")
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            Thread.sleep(2)
        }
    }

    /**
     * With no current item this gives the text "null", which matches no expected URL.
     */
    private fun uri() = player.currentMediaItem?.localConfiguration?.uri.toString()

    /**
     * True only when playback is ready and the item is this host's playlist for ep, for example
     * the host 1 URL followed by /hls/101/index.m3u8.
     */
    private fun playing(ep: Int, host: Int = 0) =
        player.playbackState == Player.STATE_READY && uri() == "${backend.url(host)}/hls/$ep/index.m3u8"

    /**
     * Each round flushes the tracker's queue first. The condition then needs every named event to
     * have at least one recorded send.
     */
    private fun tracked(vararg events: String) = runUntil("tracked ${events.toList()}") {
        runBlocking { app.tracker.flush() }
        events.all { app.sent(it).isNotEmpty() }
    }

    private fun coins() = backend.coins(runBlocking { AppPreferences(app).tokenOnce()!! })

    private fun showsLockedHint() = ui.onAllNodesWithText(app.getString(R.string.locked_hint)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun freeEpisodePlaysPreloadsNextAt70PercentAndAdvances() {
        val cache = app.graph<VideoCache>("videoCacheProvider").cache
        // Cache keys that contain /hls/102/ reduce to the text after their last slash, such as
        // seg0.ts or index.m3u8.
        fun cached(ep: Int) = cache.keys.filter { "/hls/$ep/" in it }.map { it.substringAfterLast('/') }.toSet()
        open(101, "contract-bride")
        runUntil("episode 101 ready") { playing(101) }
        tracked("play_start", "play_heartbeat")
        runUntil("preload of 102") { cached(102).isNotEmpty() }
        assertTrue("preload not during 101", uri().endsWith("/hls/101/index.m3u8"))
        assertTrue("preload before 70 %", player.currentPosition >= 0.7 * player.duration)
        runUntil("102's playlist and first segments", stepMs = 0) { cached(102) == setOf("index.m3u8", "seg0.ts", "seg1.ts", "seg2.ts") }
        runUntil("episode 102 started at 101's end") { playing(102) }
        tracked("play_complete")
        // play_start must have been sent exactly twice, once for episode 1 and then once for
        // episode 2.
        assertEquals(listOf(1, 2), app.sent("play_start").map { it.epNo })
    }

    @Test
    fun lockedEpisodeShowsHintAndPlaysAfterUnlockWithCoins() {
        open(103, "contract-bride")
        runUntil("locked hint") { showsLockedHint() }
        assertEquals(100, coins())
        ui.onNodeWithText(app.getString(R.string.unlock_coin)).performClick()
        runUntil("episode 103 ready") { playing(103) }
        assertEquals(80, coins())
    }

    @Test
    fun unlockWithoutEnoughCoinsShowsError() {
        val wallet = app.graph<WalletRepository>("walletRepositoryProvider")
        // Unlocks through the app's repository before the screen opens, leaving the stated 20
        // coins.
        runBlocking { listOf(303, 304, 103).forEach { wallet.unlock(it) } } // 100 - 30 - 30 - 20 coins
        open(402, "silent-witness") // 25 coins
        runUntil("locked hint") { showsLockedHint() }
        ui.onNodeWithText(app.getString(R.string.unlock_coin)).performClick()
        runUntil("error") { ui.onAllNodesWithText("402", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(20, coins())
        assertTrue(showsLockedHint())
    }

    @Test
    fun failingVideoHostFailsOverToNextHost() {
        backend.failing += 0
        open(101, "contract-bride")
        runUntil("episode 101 ready on host 1") { playing(101, host = 1) }
        // The failure on host 0 must also have been reported as a play_error event.
        tracked("play_error")
    }
}
