package app.theme2

import androidx.compose.ui.graphics.Color

/**
 * Light and dark color values for a single token.
 * Just stores the values and selects based on dark mode.
 */
class ModeColor(
    private val lightValue: Color,
    private val darkValue: Color
) {
    /** Select the appropriate value for the current mode. */
    fun select(isDark: Boolean): Color {
        // Both variants are required at construction, so either mode always yields a color.
        return if (isDark) darkValue else lightValue
    }
}
