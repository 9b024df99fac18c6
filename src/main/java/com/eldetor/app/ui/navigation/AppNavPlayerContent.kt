/*
 * Renders the player destination, where back pops the player entry and returns to the screen
 * beneath it, such as the detail screen that opened it.
 */
package com.eldetor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.eldetor.app.feature.player.PlayerScreen

class AppNavPlayerContent(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        PlayerScreen(onBack = { navController.popBackStack() })
    }
}
