package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FontsManager

/**
 * Base [TextStyle] with font padding turned off, so when an explicit
 * `lineHeight` is set the glyphs are not offset by the font's internal
 * leading at the top.
 */
val DefaultTextStyle = TextStyle(
    platformStyle = PlatformTextStyle(includeFontPadding = false),
)

/**
 * Fallback outside AppTheme and SkinPreviewTheme, built from unskinned FontSizeSettings.
 */
val LocalFontSizes = staticCompositionLocalOf<AppTypography> { FontSizeSettings() }

/**
 * Text styles derived from the typography's base style with fixed sizes.
 */
fun AppTypography.displayTextStyle(): TextStyle {
    return baseStyle().copy(
        fontSize   = 72.sp,
        lineHeight = 80.sp,
    )
}

/**
 * Headline and body set lineHeight to 1.1 times fontSize, e.g. 60.sp gives 66.sp; display uses
 * 80.sp for 72.sp.
 */
fun AppTypography.headlineTextStyle(): TextStyle {
    return baseStyle().copy(
        fontSize   = 60.sp,
        lineHeight = 66.sp,
    )
}

fun AppTypography.bodyTextStyle(): TextStyle {
    return baseStyle().copy(
        fontSize   = 40.sp,
        lineHeight = 44.sp,
        fontWeight = FontWeight.a,
    )
}

/**
 * Remembers the shared [FontsManager] instance from the [AppContextHolder]
 * services container.
 */
@Composable
fun rememberFontManager(): FontsManager = remember {
    // FontsManager must be registered; a null lookup makes the non-null cast throw. Resolved once
    // per call site.
    AppContextHolder.services()[FontsManager::class]?.value as FontsManager
}
