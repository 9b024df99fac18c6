/*
 * Declares the app's HTTP endpoints as Retrofit suspend functions: drama catalogue and detail,
 * rankings, categories, episode playback, sign-in, wallet actions and channel tracking. Each path
 * is relative, so it is resolved against the base URL of whatever Retrofit instance builds this
 * interface. Catalogue calls send locale "zh-CN" unless the caller passes another value.
 */
package com.eldetor.app.data.api

import com.eldetor.app.data.api.dto.AttributionRequest
import com.eldetor.app.data.api.dto.AuthResponse
import com.eldetor.app.data.api.dto.CategoryDto
import com.eldetor.app.data.api.dto.ConversionRequest
import com.eldetor.app.data.api.dto.DramaDetail
import com.eldetor.app.data.api.dto.DramaListResponse
import com.eldetor.app.data.api.dto.GuestRequest
import com.eldetor.app.data.api.dto.LoginRequest
import com.eldetor.app.data.api.dto.OkResponse
import com.eldetor.app.data.api.dto.PlayResponse
import com.eldetor.app.data.api.dto.RankResponse
import com.eldetor.app.data.api.dto.RechargeRequest
import com.eldetor.app.data.api.dto.RechargeResponse
import com.eldetor.app.data.api.dto.RegisterRequest
import com.eldetor.app.data.api.dto.UnlockRequest
import com.eldetor.app.data.api.dto.UnlockResponse
import com.eldetor.app.data.api.dto.WalletResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * With no arguments this asks for page 1 with 20 items; a null category or tag is left out of
     * the query string by Retrofit, so the list is not filtered on it.
     */
    @GET("dramas")
    suspend fun dramas(
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20,
        @Query("category") category: String? = null,
        @Query("tag") tag: String? = null,
        @Query("locale") locale: String = "zh-CN"
    ): DramaListResponse

    /**
     * The slug is placed into the path and URL-encoded by Retrofit, so a slug containing "/" or
     * spaces does not change the route.
     */
    @GET("dramas/{slug}")
    suspend fun drama(
        @Path("slug") slug: String,
        @Query("locale") locale: String = "zh-CN"
    ): DramaDetail

    @GET("ranks/{type}")
    suspend fun rank(
        @Path("type") type: String,
        @Query("locale") locale: String = "zh-CN"
    ): RankResponse

    @GET("categories")
    suspend fun categories(): List<CategoryDto>

    /**
     * The episode id is a numeric path segment, for example episode 42 requests "play/42".
     */
    @GET("play/{episodeId}")
    suspend fun play(@Path("episodeId") episodeId: Int): PlayResponse

    /**
     * Login, register and guest all return the same AuthResponse, so callers can handle the result
     * of any sign-in path in one place.
     */
    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): AuthResponse

    @POST("auth/register")
    suspend fun register(@Body body: RegisterRequest): AuthResponse

    @POST("auth/guest")
    suspend fun guest(@Body body: GuestRequest): AuthResponse

    /**
     * No account argument is sent here; which wallet is read depends on the request's headers.
     */
    @GET("wallet")
    suspend fun wallet(): WalletResponse

    @POST("wallet/unlock")
    suspend fun unlock(@Body body: UnlockRequest): UnlockResponse

    @POST("wallet/recharge")
    suspend fun recharge(@Body body: RechargeRequest): RechargeResponse

    // 渠道归因
    @POST("channel/attribution")
    suspend fun bindAttribution(@Body body: AttributionRequest): OkResponse

    /**
     * Shares the OkResponse result type with the attribution call above.
     */
    @POST("channel/conversion")
    suspend fun conversion(@Body body: ConversionRequest): OkResponse
}
