/*
 * Wraps an AppTypography so that a skin can override each text style. Every style reads the base
 * style and passes it through the FontOverride the skin returns for that style's name.
 */
package app.theme2

import androidx.compose.ui.text.TextStyle
import app.theme.AppTypography

class SkinTypography(
    private val base: AppTypography,
    private val skin: DesignTheme,
    private val fontId: (name: String) -> Int?,
) : AppTypography {
    /**
     * Getters recompute on each read, so an overridden style is never cached and its fonts are
     * resolved again on each access.
     */
    override val button2: TextStyle get() = applyOverride("button2", base.button2)
    override val button1: TextStyle get() = applyOverride("button1", base.button1)
    override val detail2: TextStyle get() = applyOverride("detail2", base.detail2)
    override val title2: TextStyle get() = applyOverride("title2", base.title2)
    override val title1: TextStyle get() = applyOverride("title1", base.title1)
    override val body4: TextStyle get() = applyOverride("body4", base.body4)
    override val body2: TextStyle get() = applyOverride("body2", base.body2)
    override val body3: TextStyle get() = applyOverride("body3", base.body3)
    override val body1: TextStyle get() = applyOverride("body1", base.body1)
    override val detail: TextStyle get() = applyOverride("detail", base.detail)
    override val quote: TextStyle get() = applyOverride("quote", base.quote)

    /**
     * When the skin has no entry for the name, the base style is returned unchanged.
     */
    private fun applyOverride(name: String, base: TextStyle): TextStyle =
        skin.getTypography(name)?.applyTo(base, fontId) ?: base
}
