package app.theme2

import u1.t1_2

/**
 * Light and dark color values for a single token.
 * Just stores the values and selects based on dark mode.
 */
class ModeColor(
    private val lightValue: t1_2,
    private val darkValue: t1_2
) {
    /** Select the appropriate value for the current mode. */
    fun select(isDark: Boolean): t1_2 {
        // Both variants are required at construction, so either mode always yields a color.
        return if (isDark) darkValue else lightValue
    }
}
