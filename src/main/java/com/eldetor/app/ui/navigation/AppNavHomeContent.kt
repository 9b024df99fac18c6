/*
 * Renders the home destination and turns a selected slug into navigation to the detail route built
 * from it.
 */
package com.eldetor.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.eldetor.app.feature.home.HomeScreen

class AppNavHomeContent(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.Content(entry: NavBackStackEntry) {
        // Detail is pushed above home, so its back action returns here.
        HomeScreen({ slug ->
            navController.navigate(Routes.detail(slug))
        })
    }
}
