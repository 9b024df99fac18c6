/*
 * Asks the Play Install Referrer service for the install referrer once, waiting at most WAIT_MS,
 * and splits the raw string with ApkCommentReader.parse into a channel id and a click id. The
 * callback-based connection is wrapped in a suspending call. The connection is closed whether the
 * answer came, failed or timed out.
 */
package com.eldetor.app.data.attribution

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/** Reads the Play Install Referrer and takes the channel and click ids from it. */
object InstallReferrerSource {
    /**
     * 3 seconds; when no answer comes within this time, fetch returns three nulls.
     */
    private const val WAIT_MS = 3_000L

    /** (channelId, clickId, raw referrer); all null when no referrer service answers in time. */
    suspend fun fetch(context: Context): Triple<String?, String?, String?> {
        val client = InstallReferrerClient.newBuilder(context).build()
        val raw = try {
            withTimeoutOrNull(WAIT_MS) {
                suspendCancellableCoroutine { cont ->
                    client.startConnection(object : InstallReferrerStateListener {
                        override fun onInstallReferrerSetupFinished(responseCode: Int) {
                            val referrer = if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                                runCatching { client.installReferrer.installReferrer }.getOrNull()
                            } else null
                            // Either callback may fire after the other, or after a timeout has
                            // cancelled the wait. The isActive check keeps a second resume from
                            // throwing.
                            if (cont.isActive) cont.resume(referrer)
                        }

                        override fun onInstallReferrerServiceDisconnected() {
                            if (cont.isActive) cont.resume(null)
                        }
                    })
                }
            }
        } finally {
            runCatching { client.endConnection() }
        }
        val (channelId, clickId) = raw?.let { ApkCommentReader.parse(it) } ?: (null to null)
        return Triple(channelId, clickId, raw)
    }
}
