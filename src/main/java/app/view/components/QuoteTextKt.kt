/*
 * Turns a Quote and its ThemeDetail into styled Compose text. createTextStyle resolves the theme's
 * color, font weight scale, alignment, letter spacing, shadow and stroke into a TextStyle.
 * buildQuoteText uses that style to emit the cased quote text followed by a smaller author line.
 * The two tagged overloads forward to it unchanged.
 */
package app.view.components

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quote.model.ThemeDetail
import app.quote.model.getColor
import app.quote.model.getFontWeight
import app.quote.model.getTextCase
import app.quote.model.toTextAlign
import app.quote.model.toTextUnit
import com.velmerel.model.Quote

val quoteTextSize: Dp = 16.dp

fun buildQuoteText(
    quote: Quote,
    theme: ThemeDetail,
    style: TextStyle
): AnnotatedString = buildAnnotatedString {
    // The quote text passes through ThemeComponents' textCase with the theme's case setting before
    // it is appended.
    append(with(ThemeComponents) { quote.text.textCase(theme.getTextCase()) })
    // An author that is null or empty adds nothing, leaving the quote text alone.
    if (!quote.author.isNullOrEmpty()) {
        // The author span keeps the base style but at 60% of its font size and shifted as
        // subscript; a 20 sp style gives a 12 sp author.
        withStyle(
            style.toSpanStyle().copy(
                fontSize = style.fontSize * 0.6f,
                baselineShift = BaselineShift.Subscript
            )
        ) {
            // The newline sits inside the author span, so the author starts on its own line in the
            // same smaller style.
            append('\n')
            append(quote.author.orEmpty())
        }
    }
}

fun createTextStyle(
    context: Context,
    theme: ThemeDetail,
    typeface: Typeface,
    fontSize: Float
): TextStyle {
    val color = theme.getColor().resolveColorLong(context)

    // The font size is the theme font weight's scale applied to fontSize, and font padding is
    // switched off.
    return TextStyle(
        fontSize = theme.getFontWeight().scale(fontSize).sp,
        color = color,
        textAlign = theme.toTextAlign().textAlign,
        fontFamily = FontFamily(typeface),
        letterSpacing = theme.toTextUnit(),
        shadow = ThemeComponents.textShadow(context, theme),
        drawStyle = ThemeComponents.textStroke(theme),
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    )
}

/** Same as [buildQuoteText]; the [tag] argument is not used. */
fun buildQuoteText(
    quote: Quote,
    theme: ThemeDetail,
    style: TextStyle,
    tag: String
): AnnotatedString = buildQuoteText(quote, theme, style)

/** [buildQuoteText] under the name the canvas renderer calls it by; [tag] is not used. */
fun buildQuoteTextWithTag(
    quote: Quote,
    theme: ThemeDetail,
    style: TextStyle,
    tag: String?
): AnnotatedString = buildQuoteText(quote, theme, style)
