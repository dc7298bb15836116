package app.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Border widths of the theme; a skin may override each of them (applyBorderSkin).
 */
class ThemeBorders(
    val tableRowBorder: Dp = 1.dp,
    val topicCheckBorder: Dp = 1.5.dp,
    val flashcardsCardBorder: Dp = 1.dp,
    val flashcardsCardShadow: Dp = 4.dp,
) {
    /** Plain border width, as read by the screens. */
    val width: Dp get() = tableRowBorder

    /** Depth of the card shadow. */
    val depth: Dp get() = flashcardsCardShadow
}
