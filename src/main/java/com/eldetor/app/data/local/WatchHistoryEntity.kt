package com.eldetor.app.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 观看历史 - 本地（每部剧一行）
 */
@Entity(tableName = "watch_history")
data class WatchHistoryEntity(
    @PrimaryKey @ColumnInfo(name = "drama_id") val dramaId: Int,
    @ColumnInfo(name = "drama_slug") val dramaSlug: String,
    val title: String,
    @ColumnInfo(name = "cover_url") val coverUrl: String?,
    @ColumnInfo(name = "last_ep_no") val lastEpNo: Int,
    @ColumnInfo(name = "last_episode_id") val lastEpisodeId: Int,
    @ColumnInfo(name = "position_ms") val positionMs: Long = 0L,
    @ColumnInfo(name = "updated_at") val updatedAt: Long = System.currentTimeMillis()
)
