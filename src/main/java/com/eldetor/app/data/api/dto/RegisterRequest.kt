package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

/**
 * Registration body; optional fields default to null so callers may omit them, and platform
 * defaults to "apk".
 */
@Serializable
data class RegisterRequest(
    val email: String,
    val password: String,
    val deviceId: String? = null,
    val nickname: String? = null,
    val channelId: String? = null,
    val clickId: String? = null,
    /**
     * Platform this registration originates from. For the APK build this is "apk".
     */
    val platform: String = "apk",
)
