package com.eldetor.app.feature

import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.work.impl.WorkManagerImpl
import com.eldetor.app.EldetorApp
import com.eldetor.app.MainActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

typealias MainRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Waits, running the main looper's due tasks (coroutines resumed on Main), until [done]. */
fun MainRule.waitFor(done: () -> Boolean) = waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

fun MainRule.waitForText(text: String) = waitFor { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** From Home, opens the drama with this title and waits for its episode list. */
fun MainRule.openDrama(title: String) {
    waitForText(title)
    onAllNodesWithText(title)[0].performClick()
    waitForText("Episodes")
}

/** WorkManager's instance is process-wide and outlives the test's app: let the app initialize it anew. */
fun resetWorkManager() = listOf("sDelegatedInstance", "sDefaultInstance").forEach {
    WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
}

/** Host setup: the active network becomes Wi-Fi (unmetered) or, when off, Robolectric's default mobile one. */
fun setWifi(app: EldetorApp, on: Boolean) {
    val cm = app.getSystemService(ConnectivityManager::class.java)
    val shadow = shadowOf(cm)
    val previous = cm.activeNetwork
    shadow.setActiveNetworkInfo(
        if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        else cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
    )
    if (!on && previous != null) shadow.networkCallbacks.forEach { it.onLost(previous) } // Wi-Fi went away
}

/** A second connection to the app's Room database, for reading the downloads table. */
fun appDb(app: EldetorApp): SQLiteDatabase =
    SQLiteDatabase.openDatabase(app.getDatabasePath("eldetor.db").path, null, SQLiteDatabase.OPEN_READWRITE)

fun SQLiteDatabase.column(sql: String): List<String> =
    rawQuery(sql, null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
