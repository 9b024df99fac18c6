/*
 * Builds the shared HTTP stack as Dagger singletons. A bootstrap client that uses system DNS backs
 * DohProvider, and that provider is the resolver for the api, player and track clients. Only the
 * api client adds interceptors: domain, then auth, then logging. OkHttp runs them in the order
 * they are added, so auth sees the rewritten request and logging sees both. Retrofit uses the api
 * client, so every ApiService call gets that whole chain.
 */
package com.eldetor.app.di

import com.eldetor.app.BuildConfig
import com.eldetor.app.data.api.ApiService
import com.eldetor.app.data.api.AuthInterceptor
import com.eldetor.app.data.domain.DohProvider
import com.eldetor.app.data.domain.DomainConfigManager
import com.eldetor.app.data.domain.DomainInterceptor
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

@Module
object NetworkModule {

    /**
     * Lenient JSON: unknown server fields are ignored, and nulls or unknown enum values for
     * non-null fields fall back to defaults. When encoding, null and default-valued properties are
     * left out.
     */
    @Provides @Singleton
    fun json(): Json = Json { ignoreUnknownKeys = true; coerceInputValues = true; explicitNulls = false; encodeDefaults = false }

    private fun logging() = HttpLoggingInterceptor().apply {
        // BASIC prints only request and response lines, not headers, so values added by the auth
        // interceptor never reach the log; release builds log nothing.
        level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BASIC else HttpLoggingInterceptor.Level.NONE
    }

    /** Bootstrap client with plain DNS and short timeouts; backs the DoH resolver. */
    @Provides @Singleton @Named("bootstrap")
    fun bootstrapClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS).readTimeout(8, TimeUnit.SECONDS).build()

    @Provides @Singleton
    fun dohProvider(@Named("bootstrap") bootstrap: OkHttpClient) = DohProvider(bootstrap)

    @Provides @Singleton
    fun domainInterceptor(domains: DomainConfigManager) = DomainInterceptor(domains)

    /** Authenticated API client: DoH resolver + dynamic domain + auth headers. */
    @Provides @Named("api") @Singleton
    fun apiClient(
        doh: DohProvider,
        domainInterceptor: DomainInterceptor,
        auth: AuthInterceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .dns(doh)
        .addInterceptor(domainInterceptor)   // rewrite host
        .addInterceptor(auth)                // attach auth headers
        .addInterceptor(logging())
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /** Player client sharing the DoH resolver. */
    @Provides @Named("player") @Singleton
    fun playerClient(doh: DohProvider): OkHttpClient = OkHttpClient.Builder()
        .dns(doh)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    /**
     * Same DohProvider resolver as the player client but with 8-second timeouts and no
     * interceptors, so these requests skip the domain and auth interceptors.
     */
    @Provides @Named("track") @Singleton
    fun trackClient(doh: DohProvider): OkHttpClient = OkHttpClient.Builder()
        .dns(doh)
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    /**
     * ApiService paths are resolved against this base, and response bodies are decoded with the
     * lenient Json provided above.
     */
    @Provides @Singleton
    fun retrofit(@Named("api") client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl("https://api.invalid/") // placeholder host
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides @Singleton
    fun apiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
}
