/*
 * Turns optional font settings into a Compose TextStyle by laying them over a base style, and any
 * setting left null keeps the base value. applyTo first resolves a font family, using the fontId
 * callback to map each listed font name to a resource id. It then copies the base style with the
 * overrides.
 */
package app.theme2

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

class FontOverride(
    private val fontSize: Float?,
    private val fontWeight: Int?,
    private val letterSpacingEm: Float?,
    private val letterSpacing: Float?,
    private val lineHeight: Float?,
    private val families: List<CountedName>?,
    private val genericFamily: String?,
) {

    private fun resolveGenericFamily(name: String): FontFamily? = when (name) {
        "serif" -> FontFamily.Serif
        "monospace" -> FontFamily.Monospace
        "cursive" -> FontFamily.Cursive
        "sans-serif" -> FontFamily.SansSerif
        "default" -> FontFamily.Default
        else -> null
    }

    fun applyTo(
        base: TextStyle,
        fontId: (name: String) -> Int?,
    ): TextStyle {
        // Explicit font files take precedence; the generic family is only used when none are listed.
        val resolvedFamily = when {
            families != null -> {
                // Names the callback cannot resolve are dropped, and each entry's count becomes
                // the weight of its font, so a count of 700 gives FontWeight(700).
                val fonts = families.mapNotNull { counted ->
                    val id = fontId(counted.name) ?: return@mapNotNull null
                    Font(
                        resId = id,
                        weight = FontWeight(counted.count),
                    )
                }
                // If no listed name resolves, this gives null and the base family is kept; the
                // generic family is not tried in that case.
                if (fonts.isNotEmpty()) FontFamily(fonts) else null
            }
            genericFamily != null -> resolveGenericFamily(genericFamily)
            else -> null
        }

        return base.copy(
            fontSize = fontSize?.sp ?: base.fontSize,
            fontWeight = fontWeight?.let { FontWeight(it) } ?: base.fontWeight,
            fontFamily = resolvedFamily ?: base.fontFamily,
            letterSpacing = letterSpacingEm?.em
                ?: letterSpacing?.sp
                ?: base.letterSpacing,
            lineHeight = lineHeight?.sp ?: base.lineHeight,
        )
    }
}
