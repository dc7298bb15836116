/*
 * Gathers the colour and text style for links, read from the current app theme.
 */
package app.view.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import app.theme.AppTheme

data class LinkColors(val link: Color)

data class LinkTypography(val link: TextStyle)

/**
 * The look of text links: secondary text color, underlined caption text.
 */
object LinkTheme {
    /**
     * These composable getters build a new value on each read, so links follow a theme change.
     */
    val colors: LinkColors
        @Composable get() = LinkColors(link = AppTheme.colorScheme.textSecondary)

    val typography: LinkTypography
        @Composable get() = LinkTypography(
            link = AppTheme.typography.caption.copy(textDecoration = TextDecoration.Underline)
        )
}
