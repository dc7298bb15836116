/*
 * Reads recent read-quote records from QuoteActionsManager and drops repeated ids, keeping the
 * first occurrence. It then keeps only quotes the content repository has in the current language
 * setting and samples the rest through WordSampler on the IO dispatcher.
 */
package app.flashcards

import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import content.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DistinctQuoteLoader {

    // Keeps only the quotes that the content repository has for the current language.
    private fun filterToCurrentLanguage(quotes: Collection<UserQuote>): List<UserQuote> {
        val contentRepository = AppContextHolder.get<ContentRepository>()
        val currentLang = SettingsManager.getLanguage()
        return quotes.filter { contentRepository.isQuoteInLanguage(it.id, currentLang) }
    }

    suspend fun loadDistinctQuotes(): List<UserQuote>? = withContext(Dispatchers.IO) {
        val records = QuoteActionsManager.loadReadQuotes(250)
        val seen = mutableSetOf<String>()
        // seen.add returns false for an id already in the set, so records with ids a, b, a become
        // a, b.
        val distinct = records.filter { seen.add(it.id) }
        WordSampler.pickSample(filterToCurrentLanguage(distinct))
    }

    /**
     * This runs the whole load, so it is true just when the sample is non-null.
     */
    suspend fun hasDistinctQuotes(): Boolean = loadDistinctQuotes() != null
}
