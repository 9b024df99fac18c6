/*
 * Draws the bottom navigation bar from a fixed list of two tabs, home and mine. It highlights the
 * tab whose route equals the current route. A click navigates to that tab's route after popping
 * back to the graph's start destination.
 */
package com.eldetor.app.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.eldetor.app.R

private data class Tab(val route: String, val labelRes: Int, val icon: ImageVector)

private val tabs = listOf(
    Tab(Routes.HOME, R.string.tab_home, Icons.Filled.Home),
    Tab(Routes.MINE, R.string.tab_mine, Icons.Filled.Person),
)

@Composable
internal fun BottomTabs(navController: NavHostController, route: String?) {
    NavigationBar {
        tabs.forEach { tab ->
            NavigationBarItem(
                selected = route == tab.route,
                onClick = {
                    // Tabs keep their own back stacks: leaving one saves it, returning restores it.
                    navController.navigate(tab.route) {
                        // Popping to the start destination stops the back stack growing with every
                        // tab switch; saveState keeps the popped entries' state.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        // Prevents a second copy of the tab's destination when it is already on
                        // top.
                        launchSingleTop = true
                        restoreState = true
                    }
                },
                icon = { Icon(tab.icon, contentDescription = null) },
                label = { Text(stringResource(tab.labelRes)) },
            )
        }
    }
}
