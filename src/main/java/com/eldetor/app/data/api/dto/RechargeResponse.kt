/*
 * Serializable recharge reply: any missing field decodes to its default, null or 0.0 for amount.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class RechargeResponse(
    val orderId: String? = null,
    val payUrl: String? = null,
    val amount: Double = 0.0
)
