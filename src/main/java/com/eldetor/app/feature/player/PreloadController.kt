/*
 * Warms VideoCache for an HLS stream in the background so playback can start from cache. preload
 * hands work to an IO coroutine. doPreload fetches the master text with OkHttp, then writes the
 * master into the cache. It then either caches the first N segments of the master itself or
 * follows the first variant and caches that variant's first N segments. Every step that fails ends
 * the run quietly.
 */
package com.eldetor.app.feature.player

import android.net.Uri

import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheWriter

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 轻量预缓存：抓 master 的 #EXT-X-STREAM-INF 首变体 → 取前 N 个分片写入 VideoCache。
 * master 无变体时直接取 master 里的前 N 个分片。
 */
@Singleton
class PreloadController @Inject constructor(
    private val videoCache: VideoCache,
    @Named("player") private val okHttp: OkHttpClient,   // 播放路径专用客户端
) {
    /**
     * No parent job and no cancel here, so launched preloads run to completion, and repeated calls
     * run concurrently.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    // 早返回链：任一步拿不到内容直接结束，异常全部吞掉 → 不影响播放。
    fun preload(masterUrl: String, segments: Int = 3) {
        scope.launch { runCatching { doPreload(masterUrl, segments) } }
    }

    private fun doPreload(masterUrl: String, segments: Int) {
        val master = fetchText(masterUrl) ?: return
        cacheUrl(masterUrl) // master 自身也写入缓存
        val variant = firstUri(master, masterUrl)
        // With no #EXT-X-STREAM-INF entry, the master is treated as a media playlist.
        if (variant == null) { cacheSegments(master, masterUrl, segments); return }
        cacheUrl(variant)
        val variantText = fetchText(variant) ?: return
        cacheSegments(variantText, variant, segments)
    }

    private fun cacheSegments(playlist: String, baseUrl: String, segments: Int) {
        // Only URI lines count toward the limit, because tag and comment lines are filtered out;
        // segments = 0 caches nothing.
        playlist.lineSequence().map { it.trim() }
            .filter { it.isNotEmpty() && !it.startsWith("#") }
            .take(segments)
            .forEach { cacheUrl(resolve(baseUrl, it)) }
    }

    /** 取 #EXT-X-STREAM-INF 后的首个变体 URL；找不到返回 null。 */
    private fun firstUri(playlist: String, baseUrl: String): String? {
        val lines = playlist.lines()
        for (i in lines.indices) {
            if (lines[i].trim().startsWith("#EXT-X-STREAM-INF")) {
                // Only the line directly after the tag is accepted. A blank or # line there makes
                // the search move on to the next #EXT-X-STREAM-INF.
                val next = lines.getOrNull(i + 1)?.trim().orEmpty()
                if (next.isNotEmpty() && !next.startsWith("#")) return resolve(baseUrl, next)
            }
        }
        return null
    }

    /** 把单个 URL 写入缓存；任何异常吞掉。 */
    private fun cacheUrl(url: String) {
        runCatching {
            val ds = videoCache.downloadCacheFactory().createDataSource()
            // cache() blocks this IO thread until the whole resource is written into the cache.
            CacheWriter(ds, DataSpec(Uri.parse(url)), null, null).cache()
        }
    }

    private fun fetchText(url: String): String? = runCatching {
        // use closes the response; a non-2xx status or any exception yields null.
        okHttp.newCall(Request.Builder().url(url).get().build()).execute().use { r ->
            if (r.isSuccessful) r.body?.string() else null
        }
    }.getOrNull()

    private fun resolve(baseUrl: String, ref: String): String {
        // Any ref starting with "http" is returned as is, with no base query added.
        if (ref.startsWith("http")) return ref
        val base = Uri.parse(baseUrl)
        val query = base.query
        val basePath = baseUrl.substringBefore('?').substringBeforeLast('/')
        val resolved = if (ref.startsWith("/")) "${base.scheme}://${base.host}${if (base.port > 0) ":${base.port}" else ""}$ref"
                       else "$basePath/$ref"
        // 基础 URL 的 query 补到未带 query 的结果上
        return if (query.isNullOrEmpty() || '?' in resolved) resolved else "$resolved?$query"
    }
}
