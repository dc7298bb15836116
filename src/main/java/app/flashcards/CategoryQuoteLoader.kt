/*
 * Loads quote sets on the IO dispatcher and returns whatever WordSampler.pickSample gives for
 * them, possibly null. One path finds a category by name in the content repository and fetches its
 * quotes; the other resolves raw ids through ContentManager.
 */
package app.flashcards

import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ContentManager
import com.velmerel.model.UserQuote
import content.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CategoryQuoteLoader {

    suspend fun loadCategoryQuotes(categoryName: String): List<UserQuote>? = withContext(Dispatchers.IO) {
        val contentRepository = AppContextHolder.get<ContentRepository>()
        // An unknown category name returns null at once, without sampling.
        val category = contentRepository.findCategory(categoryName) ?: return@withContext null
        val categoryQuotes = contentRepository.findQuotesByIds(arrayOf(category.id))
        WordSampler.pickSample(categoryQuotes)
    }

    suspend fun loadQuotesByIds(ids: List<String>): List<UserQuote>? = withContext(Dispatchers.IO) {
        // Repeated ids are dropped before lookup, and ids that ContentManager does not resolve are
        // skipped.
        val quotes = ids.distinct().mapNotNull { id ->
            ContentManager.getUserQuote(id)
        }
        WordSampler.pickSample(quotes)
    }
}
