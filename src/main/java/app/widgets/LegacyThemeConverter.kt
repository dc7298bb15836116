/*
 * Converts two theme sources into the shared Theme model. A legacy record keeps its own background
 * type and name. A ThemeDetail gets a file background pointing at the main image of its downloaded
 * theme folder. Text settings are matched to enum constants by exact name, and the legacy stroke
 * goes through IntensityLevel.parse instead of valueOf.
 */
package app.widgets

import app.model.IntensityLevel
import app.model.MediaKind
import app.model.TextAlignment
import app.model.TextCase
import app.quote.model.ThemeDetail
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ThemePaths
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme

fun LegacyThemeDataModel.toTheme(): Theme {
    // MediaKind.valueOf throws IllegalArgumentException unless background.type exactly matches a
    // constant name, so one bad record aborts the whole conversion.
    val background = BackgroundTheme(
        type = MediaKind.valueOf(background.type),
        value = background.name
    )

    // Same exact-name rule as the background type: an unknown alignment or capitalization string
    // throws here.
    val textAlignment = TextAlignment.valueOf(alignment)
    val intensityLevel = IntensityLevel.parse(stroke)
    val textCase = TextCase.valueOf(capitalization)

    return Theme(
        id = id,
        name = name,
        font = font,
        textColor = textColor,
        shadowColor = shadowColor,
        alignment = textAlignment,
        textCase = textCase,
        stroke = intensityLevel,
        textSize = textSize,
        backgroundTheme = background
    )
}

/**
 * A theme's detail, the one the feed draws, in the same form. Its background is the picture of the
 * theme's downloaded folder (main.jpg), as a file background.
 */
fun ThemeDetail.toTheme(): Theme = Theme(
    id = id,
    name = name,
    font = font,
    textColor = textColor,
    shadowColor = shadowColor,
    alignment = TextAlignment.valueOf(alignment),
    textCase = TextCase.valueOf(capitalization),
    stroke = IntensityLevel.valueOf(stroke),
    textSize = textSize,
    backgroundTheme = BackgroundTheme(
        type = MediaKind.file,
        value = ThemePaths.loadTheme(AppContextHolder.appContext, id).main?.absolutePath
    )
)
