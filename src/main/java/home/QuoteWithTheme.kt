/*
 * Pairs a user quote with its theme and a component string.
 */
package home

import app.quote.model.ThemeDetail
import com.velmerel.model.UserQuote

class QuoteWithTheme(
    val quote: UserQuote,
    val theme: ThemeDetail,
    private val component: String,
)
