/*
 * Recovers a channel id and click id on first run, trying the APK's EOCD comment before the
 * Install Referrer, and records which source matched. It saves that attribution, sends a binding
 * request, tracks an activation event and, when a channel is known, reports a conversion. The read
 * and network steps are wrapped in runCatching, so their failures don't stop the flow.
 */
package com.eldetor.app.data.attribution

import android.content.Context
import android.os.Build
import com.eldetor.app.data.api.ApiService
import com.eldetor.app.data.api.dto.AttributionRequest
import com.eldetor.app.data.api.dto.ConversionRequest
import com.eldetor.app.data.datastore.AppPreferences
import com.eldetor.app.data.track.TrackEvents
import com.eldetor.app.data.track.Tracker
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.JsonPrimitive

/**
 * Runs once on first launch: recover the attribution (pack EOCD comment first, then Install
 * Referrer), send it to the backend for activation binding, then mark activated.
 */
@Singleton
class AttributionManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: ApiService,
    private val prefs: AppPreferences,
    private val tracker: Tracker,
) {
    /** Best-effort; does nothing once the app has been activated. */
    suspend fun onFirstLaunchIfNeeded() {
        if (prefs.isActivatedOnce()) return
        var channelId: String? = null
        var clickId: String? = null
        // Stays "fingerprint" only when neither source yields an id; the binding request then uses
        // deviceFingerprint() as its click id.
        var matchedBy = "fingerprint"

        runCatching {
            val apkPath = context.packageCodePath
            val (c, k) = ApkCommentReader.read(apkPath)
            if (!c.isNullOrEmpty() || !k.isNullOrEmpty()) {
                channelId = c; clickId = k; matchedBy = "apk_pack"
            }
        }
        // The referrer is asked only when the comment gave neither id, so a comment with just one
        // id still wins.
        if (channelId == null && clickId == null) {
            runCatching {
                val (c, k, _) = InstallReferrerSource.fetch(context)
                if (!c.isNullOrEmpty() || !k.isNullOrEmpty()) {
                    channelId = c; clickId = k; matchedBy = "referrer"
                }
            }
        }
        prefs.saveAttribution(channelId, clickId)

        val deviceId = prefs.deviceIdOnce()
        runCatching {
            api.bindAttribution(
                AttributionRequest(
                    clickId = clickId ?: deviceFingerprint(),
                    deviceId = deviceId,
                    matchedBy = matchedBy,
                ),
            )
        }
        tracker.track(TrackEvents.ACTIVATE, props = mapOf(
            "matchedBy" to JsonPrimitive(matchedBy),
            "channelId" to JsonPrimitive(channelId ?: ""),
        ))

        // Server-side conversion: report the activation for the attributed channel.
        if (channelId != null) {
            runCatching {
                // The !! is needed because a captured var can't be smart-cast inside the lambda.
                api.conversion(ConversionRequest(channelId = channelId!!, event = "activate", clickId = clickId))
            }
        }
        // Because this comes last, an exception in any earlier unguarded step leaves activation
        // unmarked.
        prefs.markActivated()
    }

    /** Weak fingerprint fallback. */
    private fun deviceFingerprint(): String {
        val dm = context.resources.displayMetrics
        val raw = listOf(
            Build.MANUFACTURER, Build.MODEL,
            "${dm.widthPixels}x${dm.heightPixels}",
            dm.densityDpi.toString(),
            TimeZone.getDefault().id,
            context.resources.configuration.locales[0].toString(),
        ).joinToString("|")
        // String.hashCode is 32-bit, so at most eight hex digits follow "fp:".
        return "fp:" + Integer.toHexString(raw.hashCode())
    }
}
