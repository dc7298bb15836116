package app.design

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import app.resources.FontResources

object FontDefaults {
    /**
     * Pairs each face with one weight: title bold, caption light, display normal, body medium, the
     * four weights Typography uses.
     */
    val defaultFontFamily: FontFamily = FontFamily(
        Font(FontResources.font_title, FontWeight.Bold),
        Font(FontResources.font_caption, FontWeight.Light),
        Font(FontResources.font_display, FontWeight.Normal),
        Font(FontResources.font_body, FontWeight.Medium),
    )
}
