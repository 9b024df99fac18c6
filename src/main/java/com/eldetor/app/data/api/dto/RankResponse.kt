/*
 * Serializable ranking result: a type string and its drama cards, which are empty when the input
 * omits items.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class RankResponse(
    val type: String,
    val items: List<DramaCard> = emptyList(),
)
