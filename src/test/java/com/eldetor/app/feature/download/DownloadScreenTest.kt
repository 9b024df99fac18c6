/*
 * Covers the Downloads screen over real WorkManager work. Wi-Fi is switched on the shadow
 * ConnectivityManager so EP 1's download runs to success. It is then switched off so EP 2's
 * download stays enqueued, waiting for Wi-Fi. The screen, reached through Mine, must list both
 * rows with status and progress, newest first. Remove must delete a row and cancel its unique
 * work.
 */
package com.eldetor.app.feature.download

import androidx.compose.ui.test.assertCountEquals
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
import com.eldetor.app.feature.openDrama
import com.eldetor.app.feature.resetWorkManager
import com.eldetor.app.feature.setWifi
import com.eldetor.app.feature.waitFor
import com.eldetor.app.feature.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 7: the Downloads screen, reached from Mine, over downloads queued from Detail. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class DownloadScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app = ApplicationProvider.getApplicationContext<TestEldetorApp>()
    /**
     * Each episode's download is unique work named dl-ep-<id>; null when no such work exists.
     */
    private fun state(ep: Int) = WorkManager.getInstance(app).getWorkInfosForUniqueWork("dl-ep-$ep").get().singleOrNull()?.state

    @Test
    fun listsQueuedAndFinishedDownloadsAndRemoveCancelsWork() {
        // WorkManager is process-wide, so it is reset before start-up lets the app initialize it
        // for this application.
        resetWorkManager()
        runBlocking { app.startup.join() }
        setWifi(app, true)
        rule.openDrama("The Contract Bride")
        rule.onAllNodesWithText("Download")[0].performClick() // EP 1 downloads on Wi-Fi
        // Waits until the work started on Wi-Fi has succeeded.
        rule.waitFor { state(101) == WorkInfo.State.SUCCEEDED }
        setWifi(app, false)
        Thread.sleep(5) // EP 2's row is the newer one
        rule.onAllNodesWithText("Download")[1].performClick() // EP 2 waits for Wi-Fi
        // With Wi-Fi off, the work stays ENQUEUED because its network constraint is unmet.
        rule.waitFor { state(102) == WorkInfo.State.ENQUEUED }

        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Mine").performClick()
        rule.onNodeWithText("Downloads").performClick()
        rule.waitForText("queued")
        // Both rows show: EP 2 queued at 0%, and EP 1 completed at 100%.
        for (text in listOf("EP 2", "0%", "EP 1", "completed", "100%")) rule.onNodeWithText(text).assertExists()
        // Each row carries the drama's title, hence two nodes.
        rule.onAllNodesWithText("The Contract Bride").assertCountEquals(2)

        rule.onAllNodesWithContentDescription("Remove")[0].performClick() // newest first: EP 2
        rule.waitFor { rule.onAllNodesWithText("queued").fetchSemanticsNodes().isEmpty() }
        // Removing the row also cancels its WorkManager work.
        assertEquals(WorkInfo.State.CANCELLED, state(102))
        rule.onNodeWithText("completed").assertExists()
        // Only one Remove is left, the completed EP 1's, and removing it empties the list.
        rule.onNodeWithContentDescription("Remove").performClick()
        rule.waitForText("No downloads")
    }
}
