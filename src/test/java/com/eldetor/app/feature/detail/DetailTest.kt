/*
 * Drives the Detail screen opened from Home, on a tall h1000dp screen so the episode rows and
 * their buttons fit. The first test queues a download and plays an episode. It then checks the
 * downloads table in the app's database and the history on Mine. The second makes both backend
 * hosts fail while Detail loads so Retry appears, then clears the failures and retries.
 */
package com.eldetor.app.feature.detail

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.MainActivity
import com.eldetor.app.TestEldetorApp
import com.eldetor.app.TestEldetorApp.Companion.backend
import com.eldetor.app.feature.appDb
import com.eldetor.app.feature.column
import com.eldetor.app.feature.openDrama
import com.eldetor.app.feature.resetWorkManager
import com.eldetor.app.feature.waitFor
import com.eldetor.app.feature.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 4: Detail over the stand-in, opened from Home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class DetailTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()

    @Test
    fun playAddsHistoryAndDownloadQueuesRow() {
        // Reset first, so the app initializes WorkManager again for this test's application.
        resetWorkManager()
        rule.openDrama("The Contract Bride")
        // Index 1 is the second episode's button.
        rule.onAllNodesWithText("Download")[1].performClick() // EP 2
        // Each check opens and closes its own connection, and polls until the row for episode_id
        // 102 reads queued.
        rule.waitFor { appDb(app).use { it.column("SELECT status FROM downloads WHERE episode_id = 102") } == listOf("queued") }

        rule.onAllNodesWithText("Play")[0].performClick() // first playable episode: EP 1
        rule.waitForText("1.5x") // the player's speeds
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForText("Episodes")
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Mine").performClick()
        // EP 1 in Mine's history shows the played episode was recorded.
        rule.waitForText("EP 1")
        rule.onNodeWithText("The Contract Bride").assertExists()
    }

    @Test
    fun errorShowsAndRetryLoadsOnceBackendIsBack() {
        // Start-up and Home's list load before failures begin, so only the Detail load is hit.
        runBlocking { app.startup.join() }
        rule.waitForText("The Contract Bride")
        // Both hosts fail, so Detail's load has no host left.
        backend.failing += listOf(0, 1)
        try {
            rule.onAllNodesWithText("The Contract Bride")[0].performClick()
            rule.waitForText("Retry")
        } finally {
            // Cleared in finally, so a failed wait cannot leave the shared backend failing for
            // later tests.
            backend.failing.clear()
        }
        rule.onNodeWithText("Retry").performClick()
        // Waits for content from the reloaded detail.
        rule.waitForText("The Ring")
    }
}
