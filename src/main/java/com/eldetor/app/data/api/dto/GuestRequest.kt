/*
 * Serializable request body keyed by device id, with optional channel and click ids; platform
 * defaults to apk.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class GuestRequest(
    val deviceId: String,
    val channelId: String? = null,
    val clickId: String? = null,
    val platform: String = "apk",
)
