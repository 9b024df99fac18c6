/*
 * Serializable pair of email and password strings, both required with no defaults.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)
