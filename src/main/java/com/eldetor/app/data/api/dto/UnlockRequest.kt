/*
 * Serializable request body naming the episode to unlock by its integer id.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class UnlockRequest(val episodeId: Int)
