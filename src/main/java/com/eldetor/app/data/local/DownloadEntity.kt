/*
 * One row per downloaded episode, keyed by episode id, holding drama display data, the local
 * directory and mutable download state.
 */
package com.eldetor.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A new row starts with status queued and progress 0; updatedAt is set at construction, so copy()
 * keeps the old time unless it is passed in.
 */
@Entity(tableName = "downloads")
data class DownloadEntity(
    @PrimaryKey @ColumnInfo(name = "episode_id") val episodeId: Int,
    @ColumnInfo(name = "drama_id") val dramaId: Int,
    @ColumnInfo(name = "drama_slug") val dramaSlug: String,
    @ColumnInfo(name = "drama_title") val dramaTitle: String,
    @ColumnInfo(name = "ep_no") val epNo: Int,
    @ColumnInfo(name = "cover_url") val coverUrl: String?,
    @ColumnInfo(name = "local_dir") val localDir: String,
    @ColumnInfo(name = "status") val status: String = "queued",
    @ColumnInfo(name = "progress") val progress: Int = 0,
    @ColumnInfo(name = "total_bytes") val totalBytes: Long = 0,
    @ColumnInfo(name = "downloaded_bytes") val downloadedBytes: Long = 0,
    @ColumnInfo(name = "work_id") val workId: String? = null,
    @ColumnInfo(name = "updated_at") val updatedAt: Long = System.currentTimeMillis(),
)
