/*
 * Tests Tracker's batching and its offline store against the backend. app.sent filters by this
 * app's tracking session, so other tests' events do not count. Event names carry a t11_ prefix so
 * each count only sees its own events. Every test waits for start-up first.
 */
package com.eldetor.app

import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.TestEldetorApp.Companion.backend
import com.eldetor.app.data.api.ApiService
import com.eldetor.app.data.local.TrackEventDao
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 11: Tracker. */
@RunWith(RobolectricTestRunner::class)
class TrackerTest {
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()
    private val tracker get() = app.tracker

    @Test
    fun sendsBatchesOfTwentyByItselfAndTheRestOnFlush() = runBlocking {
        app.startup.join()
        until({ tracker.flush() }) { app.sent("activate").isNotEmpty() } // start-up's events are out
        // Twenty events fill one batch, which goes out without a flush.
        repeat(20) { tracker.track("t11_batch") }
        until { app.sent("t11_batch").size == 20 }
        // A single leftover stays queued until flush sends it.
        tracker.track("t11_batch")
        until({ tracker.flush() }) { app.sent("t11_batch").size == 21 }
    }

    @Test
    fun batchFailingOnEveryHostIsStoredThenSentAndDeletedByALaterFlush() = runBlocking {
        app.startup.join()
        // The Room DAO from the Dagger graph, to see rows the tracker stored locally.
        val dao = app.graph<TrackEventDao>("trackEventDaoProvider")
        try {
            backend.failing += setOf(0, 1)
            tracker.track("t11_stored")
            // Flushes while both hosts fail, until the event lands in the local table instead of
            // the backend.
            until({ tracker.flush() }) { dao.count() > 0 }
        } finally {
            backend.failing.clear()
        }
        // Nothing reached the backend while it was failing.
        assertTrue(app.sent("t11_stored").isEmpty())
        // One flush after recovery must send the stored event exactly once and delete its row.
        tracker.flush()
        assertEquals(1, app.sent("t11_stored").size)
        assertEquals(0, dao.count())
    }

    @Test
    fun apiHostRotationTracksApiFailoverWithFromAndTo() = runBlocking {
        app.startup.join()
        try {
            backend.failing += 0
            // Host 0 fails, so this call moves to host 1 and the tracker records the switch.
            app.graph<ApiService>("apiServiceProvider").categories()
        } finally {
            backend.failing.clear()
        }
        until({ tracker.flush() }) { app.sent("api_failover").isNotEmpty() }
        // single() requires exactly one api_failover event, whose from and to are the old and new
        // host URLs.
        val props = app.sent("api_failover").single().props!!
        assertEquals(JsonPrimitive(backend.url(0)), props["from"])
        assertEquals(JsonPrimitive(backend.url(1)), props["to"])
    }
}
