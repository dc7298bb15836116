/*
 * Groups background, content and accent colours; the border defaults to transparent.
 */
package app.theme

import androidx.compose.ui.graphics.Color

class ColorScheme(
    val background: Color,
    val content:    Color,
    val accent:     Color,
    val border:     Color = Color.Transparent
)
