/*
 * Serializable holder pairing a payload string with its signature and algorithm name.
 */
package com.eldetor.app.data.domain

import kotlinx.serialization.Serializable

@Serializable
data class SignedDomainConfig(
    val alg: String = "ed25519",
    val payload: String,
    val signature: String,
)
