package com.eldetor.app

import android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
import android.media.MediaFormat
import android.view.View
import android.view.ViewGroup
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.ui.PlayerView
import com.eldetor.app.TestEldetorApp.Companion.backend
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * The app's own singleton for a binding EldetorApp does not expose: read from its provider field
 * in Dagger's generated SingletonC (e.g. "apiServiceProvider"), since SingletonC has no getter.
 */
inline fun <reified T> EldetorApp.graph(provider: String): T = generatedComponent().let { c ->
    (c.javaClass.getDeclaredField(provider).apply { isAccessible = true }.get(c) as javax.inject.Provider<*>).get() as T
}

/** Events named [event] of this app's tracking session that the stand-in received. */
fun EldetorApp.sent(event: String) =
    backend.trackPayloads.filter { it.sessionId == tracker.sessionId && it.event == event }

/** Runs [step] until [done] (within 5 s): track() adds its event off the caller's thread. */
suspend fun until(step: suspend () -> Unit = {}, done: suspend () -> Boolean) =
    withTimeout(5_000) { while (!done()) { step(); delay(20) } }

/**
 * Host setup: Robolectric has no codecs. Decoders for the stand-in's H.264 and AAC (the AAC one
 * gives 1024 silent mono 16-bit frames per access unit); media3 caches the codec lists
 * process-wide, so its cache is cleared first (and by the caller after).
 */
fun registerHostCodecs() {
    MediaCodecUtil.clearDecoderInfoCache()
    for (name in listOf("video/avc", "audio/mp4a-latm")) {
        val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, name) })
            .apply { if (name.startsWith("video")) setColorFormats(intArrayOf(COLOR_FormatYUV420Flexible)) }.build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(caps).build())
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(200_000, 200_000) { i, o ->
            if (name.startsWith("video")) o.put(i) else if (i.hasRemaining()) o.put(ByteArray(2048))
        })
    }
}

/** The PlayerView in a view tree (the player screen shows vm.player in one). */
fun playerView(v: View): PlayerView? =
    v as? PlayerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }
