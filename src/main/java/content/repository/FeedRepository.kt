/*
 * Gives a repository that only loads feeds. The two feed loaders are redeclared without bodies, so
 * each implementer must supply them. Every catalogue lookup gives null, an empty list or false.
 * The inherited helpers built on those lookups, such as quotesForRealms or findQuote, find nothing
 * as well.
 */
package content.repository

import app.model.Section
import app.model.Transcription
import app.model.WordInformation
import com.velmerel.model.Category
import com.velmerel.model.UserQuote

/**
 * A repository that only serves feeds ([loadContent], [loadAllContent]). It holds no catalogue:
 * catalogue lookups find nothing.
 */
interface FeedRepository : ContentRepository {
    /**
     * Abstract again here, because the parent default calls getQuotes, which returns empty in this
     * interface.
     */
    override suspend fun loadContent(source: app.content.model.FeedSource): List<Content>

    override suspend fun loadAllContent(sources: Array<app.content.model.FeedSource>): List<Content>

    override fun getQuote(quoteId: String): UserQuote? = null

    override fun getWordDetails(word: String): WordInformation? = null

    override fun getWordInfo(word: String): Transcription? = null

    override fun getQuoteDetails(quoteId: String): WordInformation? = null

    override fun getCategoriesByIds(quotes: String): List<Category> = emptyList()

    override fun getSections(enabledOnly: Boolean): List<Section> = emptyList()

    override fun getQuotesByCategories(slugs: List<String>, limit: Int): List<UserQuote> = emptyList()

    override fun getAllCategories(): List<Category> = emptyList()

    /**
     * With false here, isAvailable and isQuoteInLanguage also answer false for every quote.
     */
    override fun hasQuoteInCategories(quoteId: String, currentLanguage: String): Boolean = false

    override fun findQuotes(criteria: String): List<UserQuote> = emptyList()

    override fun getQuotesPage(categoryIds: List<String>, offset: Int, pageSize: Int): List<UserQuote> = emptyList()

    override fun getCategory(slug: String): Category? = null

    override fun getQuotes(category: Array<String>, limit: Int, fixedReset: Boolean): List<UserQuote> = emptyList()

    override fun searchQuotes(word: String): List<UserQuote> = emptyList()
}
