/*
 * Holds an icon color and an indicator color, with equality, hashing and string form written out
 * over both. Only iconColor is public.
 */
package app.view.components

import androidx.compose.ui.graphics.Color

class TablesIconColors(
    val iconColor: Color,
    private val indicatorColor: Color
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TablesIconColors) return false
        if (iconColor != other.iconColor) return false
        if (indicatorColor != other.indicatorColor) return false

        return true
    }

    /**
     * Computes 31 × iconColor.hashCode() + indicatorColor.hashCode(), which matches the two fields
     * that equals compares.
     */
    override fun hashCode(): Int {
        var result = iconColor.hashCode()
        result = 31 * result + indicatorColor.hashCode()
        return result
    }

    override fun toString(): String {
        return "TablesIconColors(iconColor=$iconColor, indicatorColor=$indicatorColor)"
    }
}
