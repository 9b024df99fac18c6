/*
 * Serializable coin balances; each count reads zero when absent from the payload.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class WalletResponse(
    val coin: Int = 0,
    val bonusCoin: Int = 0,
    val total: Int = 0
)
