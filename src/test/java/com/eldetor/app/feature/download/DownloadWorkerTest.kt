package com.eldetor.app.feature.download

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.eldetor.app.MainActivity
import com.eldetor.app.TestEldetorApp
import com.eldetor.app.TestEldetorApp.Companion.backend
import com.eldetor.app.feature.appDb
import com.eldetor.app.feature.column
import com.eldetor.app.feature.openDrama
import com.eldetor.app.feature.resetWorkManager
import com.eldetor.app.feature.setWifi
import com.eldetor.app.feature.waitFor
import com.eldetor.app.feature.waitForText
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 9: DownloadWorker run by WorkManager (the app's configuration) on episodes queued from Detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class DownloadWorkerTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The application instance, whose startup job and database the tests use directly.
     */
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()

    @Test
    fun downloadsHlsIntoCacheAndRetriesFailedPlay() {
        resetWorkManager()
        // Blocks until the app's startup job has finished, so the UI and database are ready before
        // any click.
        runBlocking { app.startup.join() }
        setWifi(app, true)
        // Record every write to the downloads table, in order.
        val db = appDb(app)
        // INTEGER PRIMARY KEY makes n the rowid, which SQLite assigns in ascending order, so ORDER
        // BY n replays the writes in the order they happened.
        db.execSQL("CREATE TABLE dl_log(n INTEGER PRIMARY KEY, s TEXT, p INT)")
        for (op in listOf("INSERT", "UPDATE")) {
            // Makes two triggers, dl_INSERT and dl_UPDATE, on every downloads row. Each copies the
            // new status and progress into dl_log.
            db.execSQL("CREATE TRIGGER dl_$op AFTER $op ON downloads BEGIN INSERT INTO dl_log(s, p) VALUES (new.status, new.progress); END")
        }
        rule.openDrama("The Contract Bride")
        rule.onAllNodesWithText("Download")[0].performClick() // EP 1, free
        rule.waitFor { db.column("SELECT status FROM downloads WHERE episode_id = 101") == listOf("completed") }
        val log = db.column("SELECT s || ' ' || p FROM dl_log ORDER BY n")
        // Each log entry reads as status, a space, then progress, for example "running 40".
        assertEquals(listOf("queued 0", "completed 100"), listOf(log.first(), log.last()))
        val running = log.drop(1).dropLast(1)
        // running holds everything between the first and last entries. If it is empty, all() is
        // true but any() is false, so the check needs at least one running write with nonzero
        // progress. The message prints the whole log.
        assertTrue(log.toString(), running.all { it.startsWith("running ") } && running.any { it != "running 0" })
        // Total bytes of every file in stubs/media, relative to the working directory; the !!
        // throws if that folder is missing.
        val segments = File("stubs/media").listFiles()!!.sumOf { it.length() }
        val cached = File(app.cacheDir, "media").walk().filter { it.name.endsWith(".exo") }.sumOf { it.length() }
        // This must be strictly greater: equal byte counts would mean that only the segments, and
        // not the playlist, were cached.
        assertTrue("$cached < $segments", cached > segments) // segments and playlist

        rule.onAllNodesWithText("Download")[2].performClick() // EP 3: locked, so its play URL fails
        // The worker answers retry on a first failure: the work waits for its backoff, the row reads failed.
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("dl-ep-103").get().singleOrNull() }
        // ENQUEUED together with runAttemptCount 1 means that exactly one run has happened and the
        // work is waiting to run again.
        rule.waitFor { work()?.let { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 } == true }
        assertEquals(listOf("failed"), db.column("SELECT status FROM downloads WHERE episode_id = 103"))
        assertTrue(work()!!.nextScheduleTimeMillis > System.currentTimeMillis() + 20_000) // 30 s backoff
    }

    @Test
    fun removingARunningDownloadStopsItsTransfer() {
        resetWorkManager()
        runBlocking { app.startup.join() }
        setWifi(app, true)
        val segments = { backend.calls()["GET /hls/{episodeId}/{segment}"] ?: 0 }
        // The backend is shared through the app's companion, so counts are taken relative to this
        // baseline.
        val before = segments()
        // Each segment answer now waits 700 ms, which leaves time to reach the Downloads screen
        // and remove the row mid-transfer.
        backend.segmentDelayMs = 700
        try {
            rule.openDrama("The Contract Bride")
            rule.onAllNodesWithText("Download")[0].performClick() // EP 1: three segments
            // Waits until the work is registered before leaving Detail.
            rule.waitFor { WorkManager.getInstance(app).getWorkInfosForUniqueWork("dl-ep-101").get().isNotEmpty() }
            rule.onNodeWithContentDescription("Back").performClick()
            rule.onNodeWithText("Mine").performClick()
            rule.onNodeWithText("Downloads").performClick()
            rule.waitFor { segments() > before } // the first segment is on its way
            rule.waitFor { rule.onAllNodesWithContentDescription("Remove").fetchSemanticsNodes().isNotEmpty() } // the row is shown
            rule.onNodeWithContentDescription("Remove").performClick()
            rule.waitForText("No downloads")
            Thread.sleep(3000) // time for the rest of the segments, were the transfer still going
            // Three segments take about 2.1 s of delay in all, which fits inside the 3 s wait.
            // Fewer than three new requests therefore shows that the transfer did not go on.
            assertTrue("${segments() - before} segments fetched", segments() - before < 3)
        } finally {
            // Restores the shared backend so that later tests get segments without delay, even
            // when an assertion above fails.
            backend.segmentDelayMs = 0
        }
    }
}
