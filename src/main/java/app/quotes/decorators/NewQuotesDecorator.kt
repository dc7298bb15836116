/*
 * Mixes recently added quotes from the user's own categories into the feed once enough quotes have
 * been read. Remote config, with defaults 100, 20 and 45, sets the read threshold, how many feed
 * quotes share one injected quote and the maxAge passed to the repository.
 */
package app.quotes.decorators

import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.lanbetec.QuoteDecorator
import app.model.CollectionType
import app.utils.insertAt
import app.utils.logDebug
import com.velmerel.RoomProvider
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import content.repository.ContentRepository
import content.repository.LocalContentRepository

class NewQuotesDecorator(
    private val repository: ContentRepository = LocalContentRepository(
        AppContextHolder.getContext(),
        RoomProvider.getContentDatabase()
    ),
    private val config: BoostConfig = BoostConfig(
        AbTestRemoteCache.getIntForKey(RemoteConfigKey.BoostNewContentThreshold, 100),
        AbTestRemoteCache.getIntForKey(RemoteConfigKey.BoostNewContentInjectionRatio, 20),
        AbTestRemoteCache.getIntForKey(RemoteConfigKey.BoostNewContentMaxQuoteAge, 45),
    )

) : QuoteDecorator {

    companion object {
        private const val TAG = "NewQuotesDecorator"
    }

    override fun decorate(quotesList: List<UserQuote>): List<UserQuote> {
        val readCount = SettingsManager.getQuotesRead()
        if (readCount < config.threshold) {
            return quotesList
        }
        // Ids of every CollectionType except Default are left out, so only the remaining own-mix
        // ids are used for the lookup.
        val allIds = CollectionType.entries - CollectionType.Default
        val ids = allIds.map { it.id }
        val selected = CategoryManager.ownMix.filter { !ids.contains(it) }
        logDebug(TAG, "Selected categories are $selected")
        if (selected.isEmpty()) {
            return quotesList
        }

        val newQuotes =
            repository.getQuotesByCategories(selected, config.maxAge).map { it.copy(source = "new_quotes") }.toMutableSet()
        logDebug(TAG, "New quotes are ${newQuotes.size}")
        // Feed entries equal to a new quote are removed so that they appear only once; if that
        // empties the feed, the original list is used instead.
        val filteredQuoteList = (quotesList - newQuotes).ifEmpty { quotesList }
          // With a ratio of 20 and 45 feed quotes, the chunks of 20, 20 and 5 each get one new
          // quote while any remain, giving 48 items. A ratio of zero or less makes chunked throw.
          val chunked = filteredQuoteList.chunked(config.injectionRatio)
        val result = mutableListOf<List<UserQuote>>()
        for (chunk in chunked) {
            // Insert one new quote at a random position of each chunk
            var newChunk = chunk
            val newQuote = newQuotes.firstOrNull()
            if (newQuote != null) {
                newQuotes.remove(newQuote)
                newChunk = chunk.insertAt(chunk.indices.random(), newQuote)
            }
            result.add(newChunk)
        }
        return result.flatten()
    }

    class BoostConfig(
        val threshold: Int,
        val injectionRatio: Int,
        val maxAge: Int,
    )


}
