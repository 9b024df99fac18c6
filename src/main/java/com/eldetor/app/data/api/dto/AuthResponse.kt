/*
 * Serializable pair of a token string and an AuthUser record.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    val token: String,
    val user: AuthUser,
)
