/*
 * Builds EldetorMessagingService with Robolectric and hands it two data messages. One has a title,
 * body and deeplink; the other has only a body. The test then reads what the NotificationManager
 * shadow recorded. A message without a title falls back to the app name. The notification with the
 * link is checked for the push channel and its text. Its content intent is then replayed into
 * MainActivity, which must end on the drama's detail synopsis.
 */
package com.eldetor.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.eldetor.app.push.EldetorMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 10: a push message posts a notification whose tap opens its deeplink in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * An empty rule: activities are launched by hand below, and the rule only gives access to
     * their Compose tree.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<EldetorApp>()

    @Test
    fun messagePostsANotificationWhoseTapOpensTheDeeplink() {
        val service = Robolectric.buildService(EldetorMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(
            "title" to "New episodes", "body" to "Watch now", "deeplink" to "eldetor://detail/moon-gate")).build())
        // No title here, so its notification must carry the app name.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("body" to "No title")).build())

        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        val titles = posted.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet()
        // Compared as a set, so the order the two were posted in does not matter.
        assertEquals(setOf("New episodes", app.getString(R.string.app_name)), titles)
        val withLink = posted.first { it.extras.getString(Notification.EXTRA_TITLE) == "New episodes" }
        assertEquals(app.getString(R.string.push_channel_id), withLink.channelId)
        assertEquals("Watch now", withLink.extras.getString(Notification.EXTRA_TEXT))

        // The tap starts MainActivity on a new task; the NavController restarts it on a clean task.
        val tap = shadowOf(withLink.contentIntent).savedIntent
        ActivityScenario.launch<MainActivity>(tap).use {
            // If the first launch started no further activity, the tap intent itself is launched
            // again.
            val restarted = shadowOf(app).nextStartedActivity ?: tap
            // Intent(restarted) makes a copy, so the second launch does not share the recorded
            // intent object.
            ActivityScenario.launch<MainActivity>(Intent(restarted)).use {
                rule.waitUntil(10_000) {
                    // Waits for the detail synopsis that the deeplink leads to.
                    rule.onAllNodesWithText("Two worlds, one door, one night a month.").fetchSemanticsNodes().isNotEmpty()
                }
            }
        }
    }
}
