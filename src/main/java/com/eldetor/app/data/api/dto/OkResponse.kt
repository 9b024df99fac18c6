/*
 * Serializable response with a single ok flag that falls back to true when the field is absent.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(val ok: Boolean = true)
