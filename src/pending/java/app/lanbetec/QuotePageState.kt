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
) {
    /**
     * The prefix check makes this idempotent: applying it twice still leaves one prefix.
     */
    fun withShowAdPrefix() = if (quote.quote.startsWith("SHOW AD #")) this
    else copy(quote = quote.copy(quote = "SHOW AD #${quote.quote}"))
}
