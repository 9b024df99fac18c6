/*
 * Immutable detail screen state; a fresh instance starts in loading.
 */
package com.eldetor.app.feature.detail

import com.eldetor.app.data.api.dto.DramaDetail

data class DetailUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val drama: DramaDetail? = null,
)
