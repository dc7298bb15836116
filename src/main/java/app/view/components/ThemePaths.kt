package app.view.components

import java.io.File

/**
 * The asset files of a downloaded theme; an asset the theme does not ship is null.
 */
data class ThemePaths(
    val main: File?,
    val widgetOptimized: File?,
    val frame: File?,
    val audio: File?,
    val widgetSquare: File?,
    val widgetHorizontal: File?,
    val widgetPortrait: File?,
    val widgetVertical: File?,
)
