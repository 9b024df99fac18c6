package com.eldetor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.eldetor.app.feature.mine.MineScreen

class AppNavMineContent(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // These routes must exactly match registered destinations, or navigate throws
        // IllegalArgumentException. Blind-box picks reuse the detail route.
        MineScreen(
            onDownloadsClick = { navController.navigate(Routes.DOWNLOADS) },
            onAppGuideClick = { navController.navigate(Routes.APP_GUIDE) },
            onBlindBoxVideoClick = { slug -> navController.navigate(Routes.detail(slug)) }
        )
    }
}
