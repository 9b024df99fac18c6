/*
 * OkHttp interceptor that adds platform and app-version headers to each request, plus bearer-token
 * and device-id headers when AppPreferences holds non-empty values.
 */
package com.eldetor.app.data.api

import com.eldetor.app.BuildConfig
import com.eldetor.app.data.datastore.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

@Singleton
class AuthInterceptor @Inject constructor(
    private val prefs: AppPreferences
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // intercept is synchronous, so runBlocking holds the calling thread until each preference
        // read returns.
        val token = runBlocking { prefs.tokenOnce() }
        val deviceId = runBlocking { prefs.deviceIdOnce() }

        // header() replaces any existing header of the same name rather than adding a duplicate.
        val req = chain.request().newBuilder()
            .header("X-Platform", "apk")
            .header("X-App-Version", BuildConfig.VERSION_NAME)
            .let { if (!token.isNullOrEmpty()) it.header("Authorization", "Bearer $token") else it }
            .let { if (!deviceId.isNullOrEmpty()) it.header("X-Device-Id", deviceId) else it }
            .build()
        return chain.proceed(req)
    }
}
