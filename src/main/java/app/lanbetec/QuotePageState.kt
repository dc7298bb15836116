package app.lanbetec

import app.quote.model.ThemeDetail
import com.velmerel.model.UserQuote

data class QuotePageState(
    val quote: UserQuote,
    val theme: ThemeDetail,
    val isFavorite: Boolean = false,
    val renderBackground: Boolean = false,
    val isInCollection: Boolean = false,
    val transcription: String? = null,
    val speakerAvailable: Boolean = false,
    val isWatermarkVisible: Boolean = false,
    val link: String? = null,
    val sourceTitle: String? = null,
    val isTranslatable: Boolean = true,
    val maskedQuote: String? = null,
) {
    /** The feed's name for the page's quote. */
    val userQuote: UserQuote
        get() = quote

    /** The text the page shows. */
    val label: String
        get() = quote.quote

    /** The font the page's theme sets the quote in. */
    val fontName: String
        get() = theme.font

    /** Whether the quote text can be tapped to play it: only when a speaker is available. */
    val textSettings: Boolean
        get() = speakerAvailable

    /**
     * The prefix check makes this idempotent: applying it twice still leaves one prefix.
     */
    fun withShowAdPrefix() = if (quote.quote.startsWith("SHOW AD #")) this
    else copy(quote = quote.copy(quote = "SHOW AD #${quote.quote}"))
}
