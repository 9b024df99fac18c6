package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

/**
 * One page of dramas; hasMore tells whether a next page exists.
 */
@Serializable
data class DramaListResponse(
    val items: List<DramaCard> = emptyList(),
    val page: Int = 1,
    val pageSize: Int = 20,
    val total: Int = 0,
    val hasMore: Boolean = false,
)
