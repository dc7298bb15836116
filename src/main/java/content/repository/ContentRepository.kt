package content.repository

import app.content.model.FeedSource
import app.model.Section
import app.model.Transcription
import app.model.WordInformation
import com.velmerel.model.Category
import com.velmerel.model.UserQuote

/** A quote as the content sources hand it out. */
typealias Content = UserQuote

/**
 * The app's content: quotes, categories, sections and word details, and the feed a source
 * loads. Other names callers use for the same operation delegate to one of these.
 */
interface ContentRepository {

    /** Quotes for [source]; the local catalogue serves the quotes of the source's categories. */
    suspend fun loadContent(source: FeedSource): List<Content> =
        getQuotes(source.categories.toTypedArray(), -1, false)

    /** The content of every source, in the order given. */
    suspend fun loadAllContent(sources: Array<FeedSource>): List<Content> =
        sources.flatMap { loadContent(it) }

    fun getQuote(quoteId: String): UserQuote?

    fun getWordDetails(word: String): WordInformation?

    fun getWordInfo(word: String): Transcription?

    fun getQuoteDetails(quoteId: String): WordInformation?

    fun getCategoriesByIds(quotes: String): List<Category>

    fun getSections(enabledOnly: Boolean = false): List<Section>

    fun getQuotesByCategories(slugs: List<String>, limit: Int): List<UserQuote>

    /** Up to [limit] quotes of the first [count] categories whose realm is one of [realms]. */
    fun quotesForRealms(realms: List<Int>, count: Int, limit: Int): List<UserQuote> =
        getQuotesByCategories(
            getAllCategories().filter { it.realmId?.toIntOrNull() in realms }.take(count).map { it.slug },
            limit,
        )

    fun getAllCategories(): List<Category>

    fun hasQuoteInCategories(quoteId: String, currentLanguage: String): Boolean

    fun findQuotes(criteria: String): List<UserQuote>

    fun getQuotesPage(categoryIds: List<String>, offset: Int, pageSize: Int): List<UserQuote>

    fun getCategory(slug: String): Category?

    fun getQuotes(category: Array<String>, limit: Int, fixedReset: Boolean): List<UserQuote>

    fun searchQuotes(word: String): List<UserQuote>

    fun findCategory(slug: String): Category? = getCategory(slug)

    fun getCategories(): List<Category> = getAllCategories()

    fun categoriesOf(quoteId: String): List<Category> = getCategoriesByIds(quoteId)

    fun isAvailable(quoteId: String, language: String): Boolean = hasQuoteInCategories(quoteId, language)

    fun isQuoteInLanguage(quoteId: String, language: String): Boolean = hasQuoteInCategories(quoteId, language)

    /** Every unread quote of the given categories. */
    fun quotesInCategories(vararg categories: String): List<UserQuote> =
        getQuotes(arrayOf(*categories), -1, false)

    fun findQuotesByIds(categories: Array<String>): List<UserQuote> = getQuotes(categories, -1, false)

    fun getQuotesByTags(tags: Array<String>, limit: Int = -1, english: Boolean = false): List<UserQuote> =
        getQuotes(tags, limit, english)

    /** The first quote found for [word]. */
    fun findQuote(word: String): UserQuote? = searchQuotes(word).firstOrNull()

    fun getWordInformationByQuoteId(quoteId: String): WordInformation? = getQuoteDetails(quoteId)

    fun getWordInformationByWord(word: String): WordInformation? = getWordDetails(word)
}
