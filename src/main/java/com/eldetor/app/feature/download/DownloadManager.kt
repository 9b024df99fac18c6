/*
 * Records a request to download one episode as a Room row and schedules a WorkManager job for it.
 * Observers read those rows through the DAO's flow. On enqueue, the request is built first so that
 * its id can be stored in the row marked queued, and only then is it handed to WorkManager. Every
 * job is named "dl-ep-" plus the episode id, so enqueue and remove refer to the same work. Removal
 * cancels that job and then deletes its row.
 */
package com.eldetor.app.feature.download

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.eldetor.app.data.api.dto.DramaDetail
import com.eldetor.app.data.api.dto.EpisodeDto
import com.eldetor.app.data.local.DownloadDao
import com.eldetor.app.data.local.DownloadEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

/**
 * 下载管理器 —— 把「想下载的集」入队成 WorkManager 任务。
 */
@Singleton
class DownloadManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val dao: DownloadDao
) {

    companion object {
        /**
         * Added to every download request built here, so all download work can be looked up or
         * cancelled together by this tag.
         */
        const val TAG = "eldetor-download"
    }

    /** 监听所有下载项 */
    fun observeDownloads(): Flow<List<DownloadEntity>> = dao.observeAll()

    /** 起下载：写入 Room + 排队 Worker。Wi-Fi only 默认 true。 */
    suspend fun enqueue(drama: DramaDetail, ep: EpisodeDto, wifiOnly: Boolean = true) {
        // A queued or running download keeps its row, as KEEP below keeps its work.
        if (dao.get(ep.id)?.status in setOf("queued", "running")) return
        // The path sits under the app-private files directory; for example, slug "abc" and episode
        // 3 give filesDir/downloads/abc/3. Only the path is stored here, and no directory is
        // created.
        val destPath = File(context.filesDir, "downloads/${drama.slug}/${ep.epNo}")
            .absolutePath

        // ① 构建 WorkManager 请求（其 id 会记入 Room）
        val workRequest = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            .setInputData(
                Data.Builder().putInt(DownloadWorker.KEY_EPISODE_ID, ep.id).build()
            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(if (wifiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED)
                    .build()
            )
            .addTag(TAG)
            .build()

        // ② Room 占位（status = queued）
        dao.upsert(
            DownloadEntity(
                episodeId = ep.id,
                dramaId = drama.id,
                dramaSlug = drama.slug,
                dramaTitle = drama.title,
                epNo = ep.epNo,
                coverUrl = drama.coverUrl,
                localDir = destPath,
                status = "queued",
                workId = workRequest.id.toString()
            )
        )

        // ③ WorkManager 入队；同一集重复入队 → 保留已有任务
        WorkManager.getInstance(context).enqueueUniqueWork(
            "dl-ep-${ep.id}",
            ExistingWorkPolicy.KEEP,
            workRequest
        )
    }

    /** 删除某集的下载项（取消任务 + 删除记录） */
    suspend fun remove(episodeId: Int) {
        // This cancels by the same unique name that enqueue uses. If no such work exists, nothing
        // is cancelled, but the row is still deleted below.
        WorkManager.getInstance(context).cancelUniqueWork("dl-ep-$episodeId")
        dao.delete(episodeId)
    }
}
