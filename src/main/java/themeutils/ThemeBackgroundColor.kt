package themeutils

import androidx.core.graphics.ColorUtils
import app.quote.model.ThemeDetail
import app.utils.ColorValue
import app.utils.normalizeHexColor

/**
 * The colour a theme's background is made to carry its text on: dark behind light text, light
 * behind dark text. A text colour that does not parse counts as white (a dark background).
 */
fun backgroundColorOf(theme: ThemeDetail): ColorValue {
    val textColor = runCatching { android.graphics.Color.parseColor(normalizeHexColor(theme.textColor)) }
        .getOrDefault(android.graphics.Color.WHITE)
    return if (ColorUtils.calculateLuminance(textColor) > 0.5) {
        ColorValue.Computed(android.graphics.Color.BLACK)
    } else {
        ColorValue.Computed(android.graphics.Color.WHITE)
    }
}
