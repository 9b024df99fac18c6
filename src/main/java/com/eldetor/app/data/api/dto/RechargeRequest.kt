/*
 * Serializable recharge request body: planId is required, and the other three fields default to
 * null.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class RechargeRequest(
    val planId: Int,
    val payChannel: String? = null,
    val channelId: String? = null,
    val clickId: String? = null
)
