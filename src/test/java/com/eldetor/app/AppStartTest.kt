/*
 * Checks first-launch start-up. The saved device id starts with "and-", and the saved guest token
 * holds 100 coins on the backend. The test also checks that an activate event arrives, that the
 * activated flag is set, and that running the first-launch step again adds no attribution binding.
 */
package com.eldetor.app

import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.TestEldetorApp.Companion.backend
import com.eldetor.app.data.datastore.AppPreferences
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()

    @Test
    fun startLogsInAsGuestAndTracksActivate() = runBlocking {
        app.startup.join()
        val prefs = AppPreferences(app)
        assertTrue(prefs.deviceIdOnce()!!.startsWith("and-"))
        val token = prefs.tokenOnce()!!
        assertEquals(100, backend.coins(token))
        // The flag is checked only after the backend has seen activate, so start-up's tracking
        // work is done.
        until({ app.tracker.flush() }) { app.sent("activate").isNotEmpty() }
        assertTrue(prefs.isActivatedOnce())
        // A later launch runs the first-launch step again: it binds nothing more.
        app.attribution.onFirstLaunchIfNeeded()
        // The backend records each bound device id, so a count of 1 means the repeated step added
        // none.
        assertEquals(1, backend.attributionDevices.count { it == prefs.deviceIdOnce() })
    }
}
