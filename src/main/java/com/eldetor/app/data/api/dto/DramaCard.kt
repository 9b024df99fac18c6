/*
 * Serializable drama summary; cover, status, score and episode count may be absent when decoded
 * and then take their defaults, such as status "ongoing".
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class DramaCard(
    val id: Int,
    val slug: String,
    val title: String,
    val coverUrl: String? = null,
    val status: String = "ongoing",
    val score: Double = 0.0,
    val totalEpisodes: Int = 0
)
