/*
 * Runs the wallet, unlock and recharge calls against ApiService and records a tracking event for
 * the last two. unlock sends its request first and tracks EP_UNLOCK only after the call returns,
 * so an exception from the API skips the event. recharge tracks RECHARGE_CLICK before building and
 * sending its request.
 */
package com.eldetor.app.data.repository

import com.eldetor.app.data.api.ApiService
import com.eldetor.app.data.api.dto.RechargeRequest
import com.eldetor.app.data.api.dto.RechargeResponse
import com.eldetor.app.data.api.dto.UnlockRequest
import com.eldetor.app.data.api.dto.UnlockResponse
import com.eldetor.app.data.api.dto.WalletResponse
import com.eldetor.app.data.datastore.AppPreferences
import com.eldetor.app.data.track.TrackEvents
import com.eldetor.app.data.track.Tracker
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.JsonPrimitive

@Singleton
class WalletRepository @Inject constructor(
    private val api: ApiService,
    private val prefs: AppPreferences,
    private val tracker: Tracker
) {
    suspend fun wallet(): WalletResponse = api.wallet()

    suspend fun unlock(episodeId: Int): UnlockResponse {
        // If this call throws, the unlock event below is never recorded.
        val r = api.unlock(UnlockRequest(episodeId))
        tracker.track(
            TrackEvents.EP_UNLOCK,
            props = mapOf("episodeId" to JsonPrimitive(episodeId))
        )
        return r
    }

    suspend fun recharge(planId: Int): RechargeResponse {
        // channelId/clickId are read through the one-shot accessors
        tracker.track(
            TrackEvents.RECHARGE_CLICK,
            props = mapOf("planId" to JsonPrimitive(planId))
        )
        // The attribution fields take whatever AppPreferences returns at the moment of this call.
        val req = RechargeRequest(
            planId = planId,
            channelId = prefs.channelIdOnce(),
            clickId = prefs.clickIdOnce()
        )
        return api.recharge(req)
    }
}
