/*
 * Gets and stores the API auth token in AppPreferences. ensureGuest calls ensureDeviceId so a
 * device ID exists before it requests a guest token. Register, login and guest login each
 * overwrite the stored token with the server's, and register also records a tracking event.
 */
package com.eldetor.app.data.repository

import com.eldetor.app.data.api.ApiService
import com.eldetor.app.data.api.dto.AuthResponse
import com.eldetor.app.data.api.dto.GuestRequest
import com.eldetor.app.data.api.dto.LoginRequest
import com.eldetor.app.data.api.dto.RegisterRequest
import com.eldetor.app.data.datastore.AppPreferences
import com.eldetor.app.data.track.TrackEvents
import com.eldetor.app.data.track.Tracker
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepository @Inject constructor(
    private val api: ApiService,
    private val prefs: AppPreferences,
    private val tracker: Tracker
) {

    /**
     * 确保拥有设备ID，不存在则本地生成
     */
    suspend fun ensureDeviceId(): String {
        // Returns any stored ID, so only the first call generates and saves one.
        prefs.deviceIdOnce()?.let { return it }
        // Prefixes the UUID's 32 hex digits, hyphens removed.
        val id = "and-" + UUID.randomUUID().toString().replace("-", "")
        prefs.saveDeviceId(id)
        return id
    }

    /**
     * 静默游客登录：拿到 token
     */
    suspend fun ensureGuest() {
        // Skips the network call when any non-empty token is stored, including one from login or
        // register.
        if (!prefs.tokenOnce().isNullOrEmpty()) return
        val deviceId = ensureDeviceId()
        val channel = prefs.channelIdOnce()
        val clickId = prefs.clickIdOnce()

        val resp = api.guest(GuestRequest(deviceId, channel, clickId))
        prefs.saveToken(resp.token)
    }

    /**
     * 注册
     */
    suspend fun register(email: String, password: String, nickname: String?): AuthResponse {
        // Reads without generating, so this may be null if ensureDeviceId never ran.
        val deviceId = prefs.deviceIdOnce()
        val channel = prefs.channelIdOnce()
        val clickId = prefs.clickIdOnce()
        val resp = api.register(RegisterRequest(email, password, deviceId, nickname, channel, clickId))
        prefs.saveToken(resp.token)
        tracker.track(TrackEvents.REGISTER)
        return resp
    }

    /**
     * 登录
     */
    suspend fun login(email: String, password: String): AuthResponse {
        val resp = api.login(LoginRequest(email, password))
        prefs.saveToken(resp.token)
        return resp
    }
}
