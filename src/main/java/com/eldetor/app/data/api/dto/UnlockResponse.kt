/*
 * Serializable unlock result; each flag reads false when absent from the payload.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class UnlockResponse(
    val unlocked: Boolean = false,
    val alreadyOwned: Boolean = false,
    val free: Boolean = false
)
