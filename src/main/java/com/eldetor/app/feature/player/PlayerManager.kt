/*
 * Builds ExoPlayer instances and HLS media sources for playback, and rewrites stream URLs onto
 * another host. Players decode with system decoders only and use a small buffer. Sources read
 * segments through VideoCache's cache data source, which lets them reuse data PreloadController
 * has already written.
 */
package com.eldetor.app.feature.player

import android.content.Context

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * 统一播放器工厂。
 */
@Singleton
class PlayerManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val videoCache: VideoCache,
) {
    // 低缓冲水位：最小 15s、最大 50s，起播 0.5s，重缓冲后 1.5s。
    private fun loadControl(): DefaultLoadControl =
        DefaultLoadControl.Builder()
            .setBufferDurationsMs(15_000, 50_000, 500, 1_500)
            .build()

    /**
     * Each call returns a new player with its own load control. playWhenReady is true, so playback
     * starts as soon as a source is prepared.
     */
    fun createPlayer(): ExoPlayer {
        val renderers = DefaultRenderersFactory(context)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF) // 不挂扩展解码器，只用系统解码
            .setEnableDecoderFallback(true) // 解码器初始化失败 → 自动降级
        // 接入低缓冲水位
        return ExoPlayer.Builder(context, renderers).setLoadControl(loadControl()).build().apply {
            playWhenReady = true
        }
    }

    /**
     * 可缓存 HLS 源：经 VideoCache 的缓存数据源加载。
     */
    fun buildSource(url: String): MediaSource =
        HlsMediaSource.Factory(videoCache.cacheDataSourceFactory())
            .setAllowChunklessPreparation(true)
            .createMediaSource(MediaItem.fromUri(url))

    /** 把 url 的 scheme/host/port 换成 newHost 的，path/query 原样保留。 */
    fun swapVideoHost(url: String, newHost: String): String {
        val target = newHost.trimEnd('/').toHttpUrl()
        return url.toHttpUrl().newBuilder()
            .scheme(target.scheme).host(target.host).port(target.port)
            .build().toString()
    }
}
