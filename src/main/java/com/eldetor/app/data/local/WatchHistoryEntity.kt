package com.eldetor.app.data.local

/**
 * 观看历史 - 本地
 */
data class WatchHistoryEntity(
    val dramaId: Int,
    val dramaSlug: String,
    val title: String,
    val coverUrl: String?,
    val lastEpNo: Int,
    val lastEpisodeId: Int,
    val positionMs: Long = 0L,
    val updatedAt: Long = System.currentTimeMillis()
)
