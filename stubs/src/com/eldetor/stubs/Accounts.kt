// Stand-in for the app's backend (API, tracking, seed and video hosts): its accounts.
// Users, tokens, coins, unlocked episodes and recharge orders, kept in memory only. Not
// thread-safe on its own: BackendStandIn calls it under its lock. Test-only.
package com.eldetor.stubs

import com.eldetor.app.data.api.dto.AuthResponse
import com.eldetor.app.data.api.dto.AuthUser
import java.security.MessageDigest
import java.util.UUID

class User(
    val id: String,
    val nickname: String,
    val email: String?,
    val passwordHash: String?,
    val deviceId: String?,
    var coins: Int,
) {
    val isGuest get() = email == null
    val unlocked = mutableSetOf<Int>()
    fun dto() = AuthUser(id, nickname, email, isGuest = isGuest)
}

/** A recharge order. The billing stand-in never pays it, so it never adds coins. */
class Order(val id: String, val userId: String, val plan: Plan)

class Accounts(private val startCoins: Int = 100) {
    private val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, User>()
    val orders = linkedMapOf<String, Order>()

    fun byToken(token: String?): User? = token?.let { tokens[it] }

    /** The device's guest user (made on first call), with a new token each call. */
    fun guest(deviceId: String): AuthResponse =
        issue(users.firstOrNull { it.isGuest && it.deviceId == deviceId } ?: add(null, null, null, deviceId))

    /** Null when the email is already registered. */
    fun register(email: String, password: String, nickname: String?, deviceId: String?): AuthResponse? {
        if (find(email) != null) return null
        return issue(add(email.lowercase(), hash(password), nickname, deviceId))
    }

    /** Null for an unknown email or a wrong password. */
    fun login(email: String, password: String): AuthResponse? =
        find(email)?.takeIf { it.passwordHash == hash(password) }?.let(::issue)

    fun order(user: User, plan: Plan): Order =
        Order("ord-${orders.size + 1}", user.id, plan).also { orders[it.id] = it }

    private fun find(email: String) = users.firstOrNull { it.email == email.lowercase() }

    private fun add(email: String?, hash: String?, nickname: String?, deviceId: String?): User {
        val n = users.size + 1
        val name = nickname ?: email?.substringBefore('@') ?: "Guest $n"
        return User("u$n", name, email, hash, deviceId, startCoins).also { users += it }
    }

    private fun issue(user: User): AuthResponse {
        val token = "tok-" + UUID.randomUUID()
        tokens[token] = user
        return AuthResponse(token, user.dto())
    }

    private fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
}
