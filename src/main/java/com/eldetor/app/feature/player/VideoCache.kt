/*
 * Builds one disk cache for video data and hands out data-source factories that read through it,
 * fetching misses over the injected OkHttp client. The cache, its evictor and its database index
 * are created once, when the singleton is constructed. Each factory call returns a new
 * CacheDataSource.Factory sharing that same cache.
 */
package com.eldetor.app.feature.player

import android.content.Context
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.okhttp.OkHttpDataSource
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * 全局视频磁盘缓存（SimpleCache，LRU 淘汰，上限 512 MB）。
 *
 * - [downloadCacheFactory]：带磁盘缓存的数据源工厂（FLAG_IGNORE_CACHE_ON_ERROR），
 *   上游走 OkHttp。
 */
@Singleton
class VideoCache @Inject constructor(
    @ApplicationContext context: Context,
    @Named("player") private val okHttp: OkHttpClient,
) {
    private val cacheDir = File(context.cacheDir, "media")
    /**
     * 512 × 1024 × 1024 = 536,870,912 bytes; beyond this the least recently used cached content is
     * evicted.
     */
    private val maxBytes = 512L * 1024 * 1024
    val cache: SimpleCache = SimpleCache(
        cacheDir,
        LeastRecentlyUsedCacheEvictor(maxBytes),
        StandaloneDatabaseProvider(context),
    )

    private val upstreamFactory = OkHttpDataSource.Factory(okHttp)

    /** 带磁盘缓存的工厂，以通用 DataSource.Factory 类型返回。 */
    fun cacheDataSourceFactory(): DataSource.Factory = downloadCacheFactory()

    /**
     * After any cache-related error the data source bypasses the cache and reads from upstream
     * instead.
     */
    fun downloadCacheFactory(): CacheDataSource.Factory = CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(upstreamFactory)
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
}
