/*
 * Wraps content in MaterialTheme with a brand-red color scheme, dark or light by the darkTheme
 * argument. That argument defaults to the system setting, and the typography is the Material
 * default.
 */
package com.eldetor.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 品牌红主色
private val Brand = Color(0xFFE23744)
/**
 * The darker red serves as secondary in both schemes.
 */
private val BrandDark = Color(0xFFB71C2B)

private val DarkColors = darkColorScheme(
    primary = Brand,
    onPrimary = Color.White,
    secondary = BrandDark,
    background = Color(0xFF0E0E10),
    onBackground = Color(0xFFEDEDED),
    surface = Color(0xFF1A1A1D),
    onSurface = Color(0xFFEDEDED),
)

/**
 * The light scheme leaves onBackground and onSurface at the Material light defaults.
 */
private val LightColors = lightColorScheme(
    primary = Brand,
    onPrimary = Color.White,
    secondary = BrandDark,
    background = Color(0xFFF7F7F8),
    surface = Color.White,
)

@Composable
fun EldetorTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        typography = Typography(),
        content = content,
    )
}
