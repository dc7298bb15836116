package app.theme2

import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.Color

/**
 * A design theme that provides its own token-based color, shape, typography,
 * and asset resolution.
 *
 * All fields are private; use the public methods to access them.
 */
class DesignTheme(
    private val name: String,
    private val colors: Map<String, ModeColor>,
    private val shapes: Map<String, ShapeSpec>,
    private val borders: Map<String, Float>,
    private val typography: Map<String, FontOverride>,
    private val fontFamily: String?,
    private val illustrations: Map<String, String>,
    private val version: String?,
    private val onboardingThemes: List<Any>
) {

    /**
     * Get a color by token name.
     * Selects light or dark variant based on the provided mode.
     * Returns null if the token doesn't exist in this theme.
     */
    fun getColor(token: String, isDark: Boolean): Color? {
        // A missing token returns null before isDark is consulted, so the mode only matters for
        // tokens this theme defines.
        val modeColor = colors[token] ?: return null
        return modeColor.select(isDark)
    }

    /**
     * Get a shape by token name.
     * Returns null if the token doesn't exist.
     */
    fun getShape(token: String): Shape? {
        // toShape runs only when the token exists; an absent token yields null without any
        // conversion.
        return shapes[token]?.toShape()
    }

    /**
     * Get a border width by token name.
     * Returns null if the token doesn't exist.
     */
    fun getBorderWidth(token: String): Float? {
        // The width is returned exactly as stored, with no unit conversion or range check.
        return borders[token]
    }

    /**
     * Get a font override for a typography slot.
     * Returns null if the slot doesn't exist.
     */
    fun getTypography(token: String): FontOverride? {
        return typography[token]
    }

    /**
     * Get an illustration filename for a logical slot.
     * Returns null if the slot is not set.
     */
    fun getIllustration(slot: String): String? {
        return illustrations[slot]
    }

    /**
     * Get the version of this theme.
     */
    fun getVersion(): String? {
        return version
    }

    /**
     * Get the onboarding theme choices for this design system.
     */
    fun getOnboardingThemes(): List<Any> {
        // This is the constructor's list itself, not a copy.
        return onboardingThemes
    }
}
