/*
 * Keeps text styling choices as Compose snapshot state, so composables that read these properties
 * recompose when they change. Color, font, alignment and stroke can be set from outside only
 * through applyTheme, while style stays publicly settable.
 */
package app.textstyle

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.model.IntensityLevel
import app.model.TextAlignment
import app.quote.model.ThemeDetail
import app.quote.model.getColor
import app.quote.model.getStrokeSize
import app.quote.model.toTextAlign
import app.utils.ColorValue

class TextStyleState2(
    textColor: ColorValue,
    font: String,
    alignment: TextAlignment,     // TextAlignment
    stroke: IntensityLevel    // IntensityLevel
) {

    var textColor by mutableStateOf(textColor)
        private set

    var font by mutableStateOf(font)
        private set

    var alignment by mutableStateOf(alignment)
        private set

    var stroke by mutableStateOf(stroke)
        private set

    var style by mutableStateOf(FontColorMode.Default)

    /**
     * All four values are copied from the theme in one call, and style keeps its current value.
     */
    fun applyTheme(theme: ThemeDetail) {
        textColor = theme.getColor()
        // A null theme font becomes an empty string, because the font property is a non-null
        // String.
        font = theme.font ?: ""
        alignment = theme.toTextAlign()
        stroke = theme.getStrokeSize()
    }

}
