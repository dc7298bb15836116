package cf

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.utils.AppConstants
import com.velmerel.managers.AppSettings
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.buildQuote
import com.velmerel.model.Category
import com.velmerel.model.Quote
import com.velmerel.model.UserQuote
import com.velmerel.view.quotes.QuotesHomeActivity
import lg.QuoteItem

/**
 * What the classic quote lists do with one of their quotes, each kept in its stored text form
 * ("<date> %% <text> @@ <link>"): open it on the quotes home, share, copy, mark it as a favorite,
 * and turn the list into adapter rows.
 */
object FavoritesWriter {

    /**
     * The quote the stored text holds; the text stays as stored unless [isOwnMixMode] is false. The author that
     * the own-quote screens store after " @ -" comes apart as "-Author", the form their edit screen reads.
     */
    fun getQuote(breakLine: Int, quote: String, isOwnMixMode: Boolean): Quote {
        val author = quote.substringAfter(" @ -", "").substringBefore(" @@ ")
        if (author.isEmpty()) return buildQuote(breakLine, quote, isOwnMixMode)
        return buildQuote(breakLine, quote.replace(" @ -$author", ""), isOwnMixMode).apply { this.author = "-$author" }
    }

    fun createQuote(breakLine: Int, quote: String, isOwnMixMode: Boolean): Quote = getQuote(breakLine, quote, isOwnMixMode)

    fun parseQuote(breakLine: Int, quote: String, isOwnMixMode: Boolean): Quote = getQuote(breakLine, quote, isOwnMixMode)

    fun toQuote(breakLine: Int, quote: String, isOwnMixMode: Boolean): Quote = getQuote(breakLine, quote, isOwnMixMode)

    private fun toUserQuote(quote: String): UserQuote = UserQuote(quote = buildQuote(1, quote, true).text)

    /**
     * Opens the quotes home on this quote. A given [category] becomes the selected one first, so
     * the feed goes on with its quotes.
     */
    fun openQuote(activity: Activity, quote: String, category: Category?) {
        category?.let { CategoryTracker.setCategory(it) }
        val intent = Intent(activity, QuotesHomeActivity::class.java).apply {
            action = "com.velmerel.quotes.ACTION_OPEN_QUOTE"
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra(AppConstants.EXTRA_QUOTE, toUserQuote(quote))
        }
        activity.startActivity(intent)
    }

    fun openQuoteDetail(activity: Activity, quote: String, category: Category?) = openQuote(activity, quote, category)

    /** Shares the quote's text, with its author when it has one. */
    fun shareQuote(context: Context, quote: String) =
        ShareHelper.share(context, getQuote(1, quote, true).toString())

    fun shareText(context: Context, quote: String) = shareQuote(context, quote)

    fun copyQuote(quote: String) =
        ShareManager.copyQuoteToClipboard(AppSettings.getContext(), toUserQuote(quote), "List")

    fun isFavorite(quote: String): Boolean = FavoritesManager.isFavorite(toUserQuote(quote))

    /** Adds the quote to the favorites, or takes it out when it is one already. */
    fun toggleFavorite(quote: String) {
        val userQuote = toUserQuote(quote)
        if (FavoritesManager.isFavorite(userQuote)) FavoritesManager.removeFavorite(userQuote)
        else FavoritesManager.saveFavorite(userQuote)
    }

    fun favoriteQuote(quote: String) = toggleFavorite(quote)

    /** The adapter rows for the stored quotes, in the same order. */
    fun toItems(quotes: List<String>): List<QuoteItem> =
        quotes.map { QuoteItem(it, getQuote(1, it, true), isFavorite(it)) }

    fun toAdapterItems(quotes: List<String>): List<QuoteItem> = toItems(quotes)

    fun toQuoteItems(quotes: List<String>): List<QuoteItem> = toItems(quotes)

    fun toQuoteStates(quotes: List<String>): List<QuoteItem> = toItems(quotes)
}
