/*
 * Runs the account calls against the shared backend. Each test waits for start-up and then
 * registers a fresh email. It checks that the token a call returns is the one AppPreferences
 * stored. Tracked events are confirmed by flushing until the backend has them for this app's
 * session.
 */
package com.eldetor.app

import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.data.datastore.AppPreferences
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 14: account calls (AuthRepository). */
@RunWith(RobolectricTestRunner::class)
class AccountCallsTest {
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()
    private val prefs = AppPreferences(app)
    /**
     * A new UUID per test instance keeps the address unregistered on the backend, which every test
     * app in the process shares.
     */
    private val email = "${UUID.randomUUID()}@test.example"

    @Test
    fun registerSavesTheTokenAndTracksRegister() = runBlocking {
        // Start-up must finish first, since it saves a guest token that register then overwrites.
        app.startup.join()
        assertEquals(app.auth.register(email, "pw", null).token, prefs.tokenOnce())
        // The register event is sent off the caller's thread, so flush is repeated until the
        // backend has received it.
        until({ app.tracker.flush() }) { app.sent("register").isNotEmpty() }
    }

    @Test
    fun loginSavesTheTokenAndAWrongPasswordThrowsAndKeepsIt() = runBlocking {
        app.startup.join()
        app.auth.register(email, "pw", null)
        val token = app.auth.login(email, "pw").token
        assertEquals(token, prefs.tokenOnce())
        // A wrong password must fail and leave the token from the good login in place.
        assertTrue(runCatching { app.auth.login(email, "wrong") }.isFailure)
        assertEquals(token, prefs.tokenOnce())
    }
}
