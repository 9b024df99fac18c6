/*
 * Room queries for download rows keyed by episode id: a live list ordered newest-updated first, a
 * single lookup, a replace-on-conflict upsert, deletion and an in-place progress update.
 */
package com.eldetor.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface DownloadDao {
    @Query("SELECT * FROM downloads ORDER BY updated_at DESC")
    fun observeAll(): Flow<List<DownloadEntity>>

    /**
     * Returns null when no row exists for the episode.
     */
    @Query("SELECT * FROM downloads WHERE episode_id = :episodeId LIMIT 1")
    suspend fun get(episodeId: Int): DownloadEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: DownloadEntity)

    @Query("DELETE FROM downloads WHERE episode_id = :episodeId")
    suspend fun delete(episodeId: Int)

    /**
     * Writes only the progress columns and updated_at, leaving titles, directory and work_id as
     * stored; it matches no row if the episode was never upserted, and the fresh ts moves it to
     * the top of observeAll.
     */
    @Query("UPDATE downloads SET status = :status, progress = :progressPercent, downloaded_bytes = :downloadedBytes, total_bytes = :totalBytes, updated_at = :ts WHERE episode_id = :episodeId")
    suspend fun updateProgress(
        episodeId: Int,
        status: String,
        progressPercent: Int,
        downloadedBytes: Long,
        totalBytes: Long,
        ts: Long = System.currentTimeMillis(),
    )
}
