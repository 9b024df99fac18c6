/*
 * Serializable data holding a channel id and event name, plus optional click id, user id and
 * amount, each defaulting to null.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class ConversionRequest(
    val channelId: String,
    val event: String,
    val clickId: String? = null,
    val userId: String? = null,
    val amount: Double? = null
)
