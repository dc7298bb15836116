/*
 * Holds the selected and deselected colors for plain and premium chips, and turns a selected flag
 * into colors that animate toward their new target when the flag changes. Each composable method
 * must be called from composition, and every animation uses the same recedeSpring spec. The
 * premium background swaps its stored selected color for the theme's gradient endpoints. Equality,
 * hashing and the string form are written out by hand over all twelve colors, so two instances
 * built from the same colors compare equal.
 */
package app.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.theme.AppTheme

/**
 * Each of the twelve colors comes in a selected and a deselected form, with the deselected form
 * carrying the Deselected suffix.
 */
class PremiumChipColors(
    private val chipsOutlineColor: Color,
    private val chipsOutlineColorDeselected: Color,
    private val chipsColor: Color,
    private val chipsColorDeselected: Color,
    private val chipsTextColor: Color,
    private val chipsTextColorDeselected: Color,
    private val premiumChipsTextColor: Color,
    private val premiumChipsTextColorDeselected: Color,
    private val premiumChipsColor: Color,
    private val premiumChipsColorDeselected: Color,
    private val premiumChipsOutlineColor: Color,
    private val premiumChipsOutlineColorDeselected: Color,
) {
    /**
     * Returns the State itself rather than its value, so only the composable that reads value is
     * recomposed on each animation frame.
     */
    @Composable
    fun chipColor(selected: Boolean): State<Color> {

        return animateColorAsState(
            targetValue = if (selected) chipsColor else chipsColorDeselected,
            label = "background_color",
            animationSpec = recedeSpring
        )
    }

    /**
     * When selected, this fades from a flat deselected fill to the theme's start-to-end gradient,
     * and when deselected it fades back. While deselected, both ends target
     * premiumChipsColorDeselected, so the gradient looks like one solid color.
     */
    @Composable
    fun chipColorGradient(selected: Boolean): Brush {

        // Reading value here subscribes the caller to every animation frame, and this happens once
        // for each endpoint. The two endpoints animate separately, so their transitions can differ
        // when they start from different colors.
        val startColor = animateColorAsState(
            targetValue = if (selected) AppTheme.colorScheme.gradientStart else premiumChipsColorDeselected,
            label = "start_color",
            animationSpec = recedeSpring
        ).value

        val endColor = animateColorAsState(
            targetValue = if (selected) AppTheme.colorScheme.gradientEnd else premiumChipsColorDeselected,
            label = "end_color",
            animationSpec = recedeSpring
        ).value


        // A new Brush is built on every recomposition from the current in-between colors. It uses
        // linearGradient's default direction.
        return Brush.linearGradient(colors = listOf(startColor, endColor))
    }

    @Composable
    fun chipsTextColor(selected: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (selected) chipsTextColor else chipsTextColorDeselected,
            label = "text_color",
            animationSpec = recedeSpring
        )
    }

    /**
     * This works like chipsTextColor, but it uses the premium text pair, which the method name
     * ties to header chips.
     */
    @Composable
    fun chipsTextColorHeader(selected: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (selected) premiumChipsTextColor else premiumChipsTextColorDeselected,
            label = "text_color",
            animationSpec = recedeSpring
        )
    }

    /**
     * Compares all twelve colors in declaration order and returns false at the first one that
     * differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PremiumChipColors) return false
        if (chipsOutlineColor != other.chipsOutlineColor) return false
        if (chipsOutlineColorDeselected != other.chipsOutlineColorDeselected) return false
        if (chipsColor != other.chipsColor) return false
        if (chipsColorDeselected != other.chipsColorDeselected) return false
        if (chipsTextColor != other.chipsTextColor) return false
        if (chipsTextColorDeselected != other.chipsTextColorDeselected) return false
        if (premiumChipsTextColor != other.premiumChipsTextColor) return false
        if (premiumChipsTextColorDeselected != other.premiumChipsTextColorDeselected) return false
        if (premiumChipsColor != other.premiumChipsColor) return false
        if (premiumChipsColorDeselected != other.premiumChipsColorDeselected) return false
        if (premiumChipsOutlineColor != other.premiumChipsOutlineColor) return false
        if (premiumChipsOutlineColorDeselected != other.premiumChipsOutlineColorDeselected) return false

        return true
    }

    /**
     * Folds in the same twelve colors as equals, multiplying by 31 before each one is added. For
     * example, after the first two colors, result is 31 × h(outline) + h(outlineDeselected).
     * Objects that are equal therefore always hash alike.
     */
    override fun hashCode(): Int {
        var result = chipsOutlineColor.hashCode()
        result = 31 * result + chipsOutlineColorDeselected.hashCode()
        result = 31 * result + chipsColor.hashCode()
        result = 31 * result + chipsColorDeselected.hashCode()
        result = 31 * result + chipsTextColor.hashCode()
        result = 31 * result + chipsTextColorDeselected.hashCode()
        result = 31 * result + premiumChipsTextColor.hashCode()
        result = 31 * result + premiumChipsTextColorDeselected.hashCode()
        result = 31 * result + premiumChipsColor.hashCode()
        result = 31 * result + premiumChipsColorDeselected.hashCode()
        result = 31 * result + premiumChipsOutlineColor.hashCode()
        result = 31 * result + premiumChipsOutlineColorDeselected.hashCode()
        return result
    }

    override fun toString(): String {
        return "PremiumChipColors(chipsOutlineColor=$chipsOutlineColor, " +
            "chipsOutlineColorDeselected=$chipsOutlineColorDeselected, " +
            "chipsColor=$chipsColor, " +
            "chipsColorDeselected=$chipsColorDeselected, " +
            "chipsTextColor=$chipsTextColor, " +
            "chipsTextColorDeselected=$chipsTextColorDeselected, " +
            "premiumChipsTextColor=$premiumChipsTextColor, " +
            "premiumChipsTextColorDeselected=$premiumChipsTextColorDeselected, " +
            "premiumChipsColor=$premiumChipsColor, " +
            "premiumChipsColorDeselected=$premiumChipsColorDeselected, " +
            "premiumChipsOutlineColor=$premiumChipsOutlineColor, " +
            "premiumChipsOutlineColorDeselected=$premiumChipsOutlineColorDeselected)"
    }
}
