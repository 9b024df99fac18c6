/*
 * Tag record for kotlinx.serialization; a missing kind decodes as null.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class TagDto(
    val slug: String,
    val name: String,
    val kind: String? = null,
)
