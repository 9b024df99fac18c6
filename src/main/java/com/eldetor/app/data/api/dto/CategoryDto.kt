/*
 * Serializable category with slug and name strings, both required when decoded.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class CategoryDto(
    val slug: String,
    val name: String,
)
