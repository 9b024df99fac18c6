/*
 * Describes one episode decoded with kotlinx.serialization; only id and epNo must be present in
 * the input.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

/**
 * Absent fields take defaults: null text, zero duration and price, false flags.
 */
@Serializable
data class EpisodeDto(
    val id: Int,
    val epNo: Int,
    val title: String? = null,
    val plot: String? = null,
    val durationSec: Int = 0,
    val isFree: Boolean = false,
    val coinPrice: Int = 0,
    val playable: Boolean = false,
)
