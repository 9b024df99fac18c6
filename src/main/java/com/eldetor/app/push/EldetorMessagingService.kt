/*
 * Turns each incoming Firebase message into a high-priority notification that opens MainActivity,
 * optionally on a deeplink URI. For every message it first registers the channel, then takes title
 * and body from the data payload before the notification payload. It then builds a PendingIntent
 * and posts the notification.
 */
package com.eldetor.app.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.eldetor.app.MainActivity
import com.eldetor.app.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.random.Random

class EldetorMessagingService : FirebaseMessagingService() {
    /**
     * New tokens are ignored, so nothing here records or sends them anywhere.
     */
    override fun onNewToken(token: String) { /* token 暂不处理 */ }

    override fun onMessageReceived(message: RemoteMessage) {
        ensureChannel()
        // The title falls back to the app name and the body to an empty string, so neither is ever
        // null.
        val title = message.data["title"] ?: message.notification?.title ?: getString(R.string.app_name)
        val body = message.data["body"] ?: message.notification?.body ?: ""
        val deeplink = message.data["deeplink"]

        val launchIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // A missing or empty deeplink leaves this a plain launch of MainActivity.
            if (!deeplink.isNullOrEmpty()) {
                action = Intent.ACTION_VIEW
                data = Uri.parse(deeplink)
            }
        }
        // A random request code per message keeps each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not rewrite the intent of an earlier notification.
        val pending = PendingIntent.getActivity(
            this, Random.nextInt(), launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification: Notification = NotificationCompat.Builder(this, getString(R.string.push_channel_id))
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        // A random id makes each message a separate notification instead of replacing the last
        // one; any exception from notify is discarded.
        runCatching { NotificationManagerCompat.from(this).notify(Random.nextInt(), notification) }
    }

    private fun ensureChannel() {
        // Channels exist only from API 26; creating one again with the same id does not duplicate
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                getString(R.string.push_channel_id),
                getString(R.string.push_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }
}
