/*
 * Serializable payload for playing one episode, with its IDs, unlock type, origin, URL and expiry
 * value.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlayResponse(
    val episodeId: Int,
    val dramaId: Int,
    val epNo: Int,
    val unlockType: String,
    val origin: String,
    val url: String,
    val expiresAt: Long,
)
