package com.eldetor.app.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One bottom tab: its route, label string resource id and icon.
 */
private data class Tab(val route: String, val labelRes: Int, val icon: ImageVector)
