/*
 * Drives ApiService, taken from the app's Dagger graph, through API host failover. The backend
 * serves on two URLs, and its failing set names the host indices that answer with errors. Tests
 * add to that set and clear it in finally, because the backend is shared by every test in the
 * process. Each test reads app.domains.host(HostKind.API) to see which host the domain manager
 * settled on.
 */
package com.eldetor.app

import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.TestEldetorApp.Companion.backend
import com.eldetor.app.data.api.ApiService
import com.eldetor.app.data.datastore.AppPreferences
import com.eldetor.app.data.domain.DomainPool
import com.eldetor.app.data.domain.HostKind
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 12: API host failover (DomainInterceptor). */
@RunWith(RobolectricTestRunner::class)
class DomainFailoverTest {
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()
    /**
     * A getter, so each use reads the provider field again.
     */
    private val api get() = app.graph<ApiService>("apiServiceProvider")
    /**
     * GET /categories calls the backend served; absent means none yet.
     */
    private fun categoryCalls() = backend.calls()["GET /categories"] ?: 0

    @Test
    fun callEndsOnTheSecondHostWhenTheFirstAnswers5xxAndLaterCallsStayThere() = runBlocking {
        app.startup.join()
        try {
            // Host index 0 now answers with a server error.
            backend.failing += 0
            api.categories()
            assertEquals(backend.url(1), app.domains.host(HostKind.API))
            val before = categoryCalls()
            api.categories()
            // Exactly one more counted call: the second call is served once, by the host the first
            // call moved to.
            assertEquals(before + 1, categoryCalls())
        } finally {
            backend.failing.clear()
        }
    }

    @Test
    fun callEndsOnTheSecondHostWhenTheFirstRefusesConnections() = runBlocking {
        app.startup.join()
        // Binding port 0 takes a free port, and closing it at once leaves an address that refuses
        // connections.
        val closed = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}" }
        val pool = Json.decodeFromString(DomainPool.serializer(), backend.poolJson(2))
        // The cached pool is rewritten with the closed address first and backend host 0 second,
        // and init is then called to load it.
        AppPreferences(app).saveDomainPool(Json.encodeToString(DomainPool.serializer(), pool.copy(api = listOf(closed, backend.url(0)))))
        app.domains.init()
        api.categories()
        api.categories()
        assertEquals(backend.url(0), app.domains.host(HostKind.API))
    }

    @Test
    fun everyHostFailingGivesTheCallerTheError() = runBlocking {
        app.startup.join()
        try {
            // With both backend hosts failing, no host is left to move to.
            backend.failing += setOf(0, 1)
            assertTrue(runCatching { api.categories() }.isFailure)
        } finally {
            backend.failing.clear()
        }
    }
}
