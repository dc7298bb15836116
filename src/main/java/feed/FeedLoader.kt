/*
 * Builds the main feed from the user's own category mix. Quote loading runs off the main thread. A
 * title is chosen, and the quotes pass through a fixed decorator list into a DayStatus. Managers
 * and the locale context are constructor defaults, so they can be replaced.
 */
package feed

import android.content.Context
import app.lanbetec.DayStatus
import app.lanbetec.FeedDecorator
import app.lanbetec.QuoteDecorator
import app.quotes.decorators.NewQuotesDecorator
import app.quotes.decorators.SpacedQuoteDecorator
import app.resources.StringRes
import app.utils.toLocaleContext
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.QuotesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedLoader(
    private val localeContext: Context = toLocaleContext(AppContextHolder.getAppContext()),
    private val categoriesManager: CategoryManager = CategoryManager,
    private val contentManager: ContentManager = ContentManager,
    private val quotesManager: QuotesManager = QuotesManager
) {

    // load and decorate quotes for the main feed
    suspend fun loadFeed(): DayStatus {
        val ownMixCategories = categoriesManager.getOwnMix()
        // Only quote loading runs on the IO dispatcher; title lookup and decoration continue on
        // the caller's dispatcher.
        val quotes = withContext(Dispatchers.IO) {
            quotesManager.loadCategories(ownMixCategories, true)
        }

        // The category name becomes the title only when isSingle holds for the mix. Otherwise the
        // localized default title is used.
        val singleCategory = ownMixCategories.takeIf { categoriesManager.isSingle(it) }
        val title = singleCategory?.let {
            contentManager.getCategoryName(it.first())
        } ?: localeContext.getString(StringRes.feed_default_title)

        // Decorators are applied in list order: spacing first, then new-quote marking.
        val decorators = buildList<QuoteDecorator> {
            add(SpacedQuoteDecorator())
            add(NewQuotesDecorator())
        }

        return DayStatus(FeedDecorator.decorate(quotes, decorators), title)
    }
}
