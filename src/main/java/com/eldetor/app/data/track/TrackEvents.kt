/*
 * Defines the string names used as tracking event identifiers. They cover install and
 * registration, page views, playback progress and errors, API failover, unlocking, recharge,
 * orders and invites. WalletRepository passes EP_UNLOCK and RECHARGE_CLICK to Tracker.
 */
package com.eldetor.app.data.track

object TrackEvents {
    const val APP_DOWNLOAD_CLICK = "app_download_click"
    const val ACTIVATE = "activate"
    const val REGISTER = "register"
    const val PAGE_VIEW = "page_view"
    const val PLAY_START = "play_start"
    const val PLAY_HEARTBEAT = "play_heartbeat"
    const val PLAY_COMPLETE = "play_complete"
    const val PLAY_ERROR = "play_error"
    const val API_FAILOVER = "api_failover"
    const val EP_UNLOCK = "ep_unlock"
    const val RECHARGE_CLICK = "recharge_click"
    const val ORDER_CREATED = "order_created"
    const val ORDER_PAID = "order_paid"
    const val INVITE_SHARE = "invite_share"
}
