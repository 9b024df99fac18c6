/*
 * Describes one tracking event as a serializable record that needs an event name, timestamp,
 * device id and session id.
 */
package com.eldetor.app.data.track

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every other field has a default: platform is "apk" and the rest are null, while props holds any
 * JSON values by key.
 */
@Serializable
data class TrackPayload(
    val event: String,
    val ts: Long,
    val deviceId: String,
    val sessionId: String,
    val platform: String = "apk",
    val userId: String? = null,
    val channelId: String? = null,
    val clickId: String? = null,
    val page: String? = null,
    val dramaId: String? = null,
    val epNo: Int? = null,
    val props: Map<String, JsonElement>? = null,
    val appVersion: String? = null
)
