/*
 * Downloads one episode's HLS stream into the video cache as background work and mirrors its
 * progress into a local download row. The worker reads an episode id from its input and asks the
 * content repository for a playable URL. It then drives a blocking HLS downloader whose progress
 * callback writes percent and byte counts back through the DAO. The row moves through "running" to
 * "completed", or to "failed", with a retry while fewer than three attempts have run.
 */
package com.eldetor.app.feature.download

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.hls.offline.HlsDownloader
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.eldetor.app.data.local.DownloadDao
import com.eldetor.app.data.repository.ContentRepository
import com.eldetor.app.feature.player.VideoCache
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext

@HiltWorker
class DownloadWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val content: ContentRepository,
    private val dao: DownloadDao,
    private val videoCache: VideoCache
) : CoroutineWorker(appContext, params) {

    /**
     * The download call blocks, so the work runs on IO; stopping the work interrupts it.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val episodeId = inputData.getInt(KEY_EPISODE_ID, -1)
        // A missing id reads as -1, so absent and non-positive ids both fail at once, with no
        // retry and no row written.
        if (episodeId <= 0) return@withContext Result.failure()
        try {
            // Resets counts before resolving the URL, so a retried attempt never shows the
            // previous attempt's numbers.
            dao.updateProgress(episodeId = episodeId, status = "running", progressPercent = 0, downloadedBytes = 0L, totalBytes = 0L)
            val play = content.play(episodeId)
            val downloader = HlsDownloader(MediaItem.fromUri(play.url), videoCache.downloadCacheFactory())
            // Updated by the callback so the completed row records the last reported counts; both
            // stay 0 if it never fires.
            var bytes = 0L
            var total = 0L
            // Stopping the work (the row removed, or Wi-Fi lost) interrupts the blocking call, which ends it.
            runInterruptible { downloader.download { contentLength, bytesDownloaded, percentDownloaded ->
                bytes = bytesDownloaded
                total = contentLength
                // Truncates and clamps, so 99.7 becomes 99 and a negative value becomes 0.
                val pct = percentDownloaded.toInt().coerceIn(0, 100)
                runCatchingBlocking {
                    // A failed progress write is swallowed and does not abort the download.
                    dao.updateProgress(episodeId = episodeId, status = "running", progressPercent = pct, downloadedBytes = bytesDownloaded, totalBytes = contentLength)
                }
            } }
            dao.updateProgress(episodeId = episodeId, status = "completed", progressPercent = 100, downloadedBytes = bytes, totalBytes = total)
            Result.success()
        } catch (e: Exception) {
            // Any exception, including one from resolving the URL, marks the row failed with
            // zeroed counts.
            dao.updateProgress(episodeId = episodeId, status = "failed", progressPercent = 0, downloadedBytes = 0L, totalBytes = 0L)
            if (runAttemptCount < 3) Result.retry() else Result.failure()
        }
    }

    // Runs a suspend block from the blocking progress callback; failures of the block are swallowed.
    private fun runCatchingBlocking(block: suspend () -> Unit) {
        // Holds the downloader's thread until the DAO write finishes.
        runBlocking { runCatching { block() } }
    }

    companion object {
        const val KEY_EPISODE_ID = "episodeId"
    }
}
