package app.flashcards

import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.MistakesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import content.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object MistakeQuoteLoader {

    // Keeps only the quotes that the content repository has for the current language.
    private fun filterToCurrentLanguage(quotes: Collection<UserQuote>): List<UserQuote> {
        val contentRepository = AppContextHolder.get<ContentRepository>()
        val currentLang = SettingsManager.getLanguage()
        return quotes.filter { contentRepository.isQuoteInLanguage(it.id, currentLang) }
    }

    suspend fun loadMistakeQuotes(): List<UserQuote>? = withContext(Dispatchers.IO) {
        val quotes = MistakesManager.loadQuotesForMistakes()
        val seen = mutableSetOf<String>()
        // Set.add returns false for a repeated id, so the first occurrence wins and order is kept.
        val distinct = quotes.filter { seen.add(it.id) }
        // Quotes not available in the current language are removed before sampling.
        WordSampler.pickSample(filterToCurrentLanguage(distinct))
    }

    /**
     * Does the full load, so calling both this and loadMistakeQuotes loads twice.
     */
    suspend fun hasMistakeQuotes(): Boolean = loadMistakeQuotes() != null
}
