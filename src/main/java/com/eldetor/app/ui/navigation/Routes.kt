/*
 * Holds the navigation route patterns and the builders that fill in their placeholders, e.g.
 * detail("abc") gives "detail/abc", matching DETAIL.
 */
package com.eldetor.app.ui.navigation

object Routes {
    const val HOME = "home"
    const val DETAIL = "detail/{slug}"
    const val PLAYER = "player/{episodeId}/{dramaSlug}"
    const val MINE = "mine"
    const val DOWNLOADS = "downloads"
    const val APP_GUIDE = "app_guide"

    fun detail(slug: String) = "detail/$slug"
    fun player(episodeId: Int, dramaSlug: String) = "player/$episodeId/$dramaSlug"
}
