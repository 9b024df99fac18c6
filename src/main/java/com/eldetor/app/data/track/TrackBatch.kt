/*
 * Serializable wrapper that groups several TrackPayload events into one object.
 */
package com.eldetor.app.data.track

import kotlinx.serialization.Serializable

@Serializable
data class TrackBatch(val events: List<TrackPayload>)
