/*
 * Renders the app guide destination for the nav host, with back popping the current entry off the
 * nav controller's back stack and feedback taps left without any action.
 */
package com.eldetor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.eldetor.app.feature.appguide.AppGuideScreen

class AppNavAppGuideContent(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        AppGuideScreen(onBack = { navController.popBackStack() }, onAddFeedback = { })
    }
}
