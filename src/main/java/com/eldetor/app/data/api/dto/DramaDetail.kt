/*
 * Carries one drama's full detail decoded with kotlinx.serialization, where missing JSON fields
 * fall back to the declared defaults.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

/**
 * Only id, slug and title lack defaults, so decoding fails when any of them is absent.
 */
@Serializable
data class DramaDetail(
    val id: Int,
    val slug: String,
    val title: String,
    val description: String? = null,
    val coverUrl: String? = null,
    val coverHUrl: String? = null,
    val status: String = "ongoing",
    val region: String? = null,
    val year: Int? = null,
    val score: Double = 0.0,
    val totalEpisodes: Int = 0,
    val isFree: Boolean = false,
    val coinPerEp: Int = 0,
    val freeEpCount: Int = 0,
    val category: CategoryDto? = null,
    val tags: List<TagDto> = emptyList(),
    val episodes: List<EpisodeDto> = emptyList(),
)
