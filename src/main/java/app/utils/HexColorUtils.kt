/*
 * Reorders hex color strings and classifies integer colors by luminance.
 */
package app.utils

import androidx.core.graphics.ColorUtils

/**
 * Moves trailing alpha to the front, so "#FF000080" gives "#80FF0000"; null or other lengths yield
 * "#00ffffff".
 */
fun normalizeHexColor(color: String?): String {
    var finalColor = "#00ffffff"

    if (color != null) {
        if (color.length == 9) {
            val alpha = color[0]
            val alphaValue = color.substring(7, 9)
            val rgbValue = color.substring(1, 7)
            finalColor = "$alpha$alphaValue$rgbValue"
        } else if (color.length == 7) {
            finalColor = "${color[0]}${color.substring(1, 7)}"
        }
    }

    return finalColor
}

fun Int.isDark() = ColorUtils.calculateLuminance(this) < 0.5

object HexColorUtils {
    fun isDark(color: Int): Boolean = color.isDark()

    /**
     * Luminance of exactly 0.5 counts as light.
     */
    fun isLightColor(color: Int): Boolean = !color.isDark()
}
