package formatting

import android.content.Context
import app.quote.model.ThemeDetail
import app.quote.model.textCase
import com.velmerel.managers.toQuote
import com.velmerel.model.UserQuote
import textcase.TextCaseFormatter

/** The text a quote image shows: the quote with its placeholders filled, in the theme's letter case. */
class QuoteFormatter {
    fun format(context: Context, userQuote: UserQuote, theme: ThemeDetail): String =
        TextCaseFormatter.format(userQuote.toQuote(raw = false).text, theme.textCase)
}

/** The formatter the renderers share. */
object QuoteFormatterProvider {
    private val formatter = QuoteFormatter()

    fun get(): QuoteFormatter = formatter
}
