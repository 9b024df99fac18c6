/*
 * Renders the detail destination: back pops the stack, and picking an episode builds a player
 * route from its id and slug and navigates there.
 */
package com.eldetor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.eldetor.app.feature.detail.DetailScreen

class AppNavDetailContent(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Each episode pick pushes a new player entry on top of detail.
        DetailScreen(
            onBack = { navController.popBackStack() },
            onPlayEpisode = { epId, slug ->
                navController.navigate(Routes.player(epId, slug))
            }
        )
    }
}
