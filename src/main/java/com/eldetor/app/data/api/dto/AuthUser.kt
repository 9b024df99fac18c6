/*
 * Serializable user record where only id is required; absent fields decode to null, and isGuest to
 * false.
 */
package com.eldetor.app.data.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class AuthUser(
    val id: String,
    val nickname: String? = null,
    val email: String? = null,
    val inviteCode: String? = null,
    val isGuest: Boolean = false,
)
