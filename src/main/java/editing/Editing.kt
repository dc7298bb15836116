package editing

import android.content.Context
import app.model.FontScale
import app.model.IntensityLevel
import app.model.TextAlignment
import app.utils.ColorValue
import com.velmerel.model.Theme

/** Where an editor change came from, as the analytics "Origin" names it: a list, or the colour or font picker. */
enum class ChangeSource(val origin: String) {
    List("Editor"),
    Picker("Picker"),
}

/** The text style a theme shows, with the defaults filled in for what it leaves unset. */
data class ResolvedTextStyle(
    val textColor: ColorValue,
    val shadowColor: ColorValue?,
    val font: String?,
    val textSize: FontScale,
    val alignment: TextAlignment,
    val stroke: IntensityLevel,
)

object ThemeProvider {

    /** The style the theme's text is drawn with. */
    fun resolveStyle(theme: Theme, context: Context): ResolvedTextStyle =
        ResolvedTextStyle(
            textColor = theme.colorValue,
            shadowColor = theme.shadowColorValue,
            font = theme.font,
            textSize = theme.monkeyTextSize,
            alignment = theme.getAlignment(),
            stroke = theme.stroke,
        )
}
