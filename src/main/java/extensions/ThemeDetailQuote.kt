package extensions

import app.quote.model.QuotePosition
import app.quote.model.ThemeDetail

/** Where the theme poses its quote on the background, or null when the quote is drawn free. */
fun ThemeDetail.quoteBackground(): QuotePosition? = quotePosition

/** The width-to-height ratio of the posed quote box, or null when the pose gives no size. */
fun ThemeDetail.quoteBackgroundStyle(): Float? {
    val width = quotePosition?.width ?: return null
    val height = quotePosition.height ?: return null
    return if (height > 0f) width / height else null
}
