package com.eldetor.app.ui.navigation

import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.navDeepLink

/** Deep link for a route pattern, e.g. "eldetor://detail/{slug}". */
private fun links(route: String) = listOf(navDeepLink { uriPattern = "eldetor://$route" })

@Composable
fun AppNavHost(navController: NavHostController = rememberNavController()) {
    // remember is keyed on navController, so the content objects are rebuilt only if a different
    // controller is passed.
    val home = remember(navController) { AppNavHomeContent(navController) }
    val detail = remember(navController) { AppNavDetailContent(navController) }
    val player = remember(navController) { AppNavPlayerContent(navController) }
    val mine = remember(navController) { AppNavMineContent(navController) }
    val downloads = remember(navController) { AppNavDownloadContent(navController) }
    val appGuide = remember(navController) { AppNavAppGuideContent(navController) }
    val entry by navController.currentBackStackEntryAsState()
    // Null before the first destination is set, which keeps the tab bar hidden.
    val route = entry?.destination?.route
    // The Scaffold's padding is applied and then consumed, so screens inside do not add the same
    // insets again.
    Scaffold(bottomBar = { if (route == Routes.HOME || route == Routes.MINE) BottomTabs(navController, route) }) { pad ->
        NavHost(navController, Routes.HOME, Modifier.padding(pad).consumeWindowInsets(pad)) {
            composable(Routes.HOME, deepLinks = links(Routes.HOME)) { with(home) { Content(it) } }
            composable(
                Routes.DETAIL,
                arguments = listOf(navArgument("slug") { type = NavType.StringType }),
                deepLinks = links(Routes.DETAIL),
            ) { with(detail) { Content(it) } }
            // episodeId is typed Int, so a link whose episodeId is not a number does not match
            // this route.
            composable(
                Routes.PLAYER,
                arguments = listOf(
                    navArgument("episodeId") { type = NavType.IntType },
                    navArgument("dramaSlug") { type = NavType.StringType },
                ),
                deepLinks = links(Routes.PLAYER),
            ) { with(player) { Content(it) } }
            composable(Routes.MINE, deepLinks = links(Routes.MINE)) { with(mine) { Content(it) } }
            composable(Routes.DOWNLOADS, deepLinks = links(Routes.DOWNLOADS)) { with(downloads) { Content(it) } }
            composable(Routes.APP_GUIDE, deepLinks = links(Routes.APP_GUIDE)) { with(appGuide) { Content(it) } }
        }
    }
}
