package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

// ============ 渠道归因 ============
@Serializable
data class AttributionRequest(
    val clickId: String,
    val userId: String? = null,
    val deviceId: String? = null,
    val matchedBy: String? = null
)
