package com.eldetor.app.feature.player

/** 播放页 UI 状态。 */
data class PlayerUiState(
    val loading: Boolean = true,
    val locked: Boolean = false,
    val error: String? = null,
    val currentEpisodeId: Int = 0,
    val epNo: Int = 0,
    val speed: Float = 1f,
    val title: String = "",
)
