/*
 * Reads quotes, word entries and categories from the bundled content database and serves them
 * through the ContentRepository methods. Most queries pass through resolveLanguage, which uses a
 * language picked once from the database when ContentLanguage.isDisabled and the user's current
 * language otherwise. Section lists merge a sort index loaded from disk with database categories,
 * and fall back to database sections when no index exists. Quote feeds remove entries already
 * recorded as read by QuoteActionsManager. Category lookups try several sources in a fixed order
 * and end with a synthetic default category.
 */
package content.repository

import android.content.Context
import app.categories.toCategory
import app.categories.toCategoryCopy
import app.categories.toSection
import app.categories.DiskContentSortDatasource
import app.content.local.ContentEntity
import app.feed4.FeedResetUseCase
import app.model.CategoryMappers
import app.model.CollectionType
import app.model.Section
import app.model.Transcription
import app.model.WordInformation
import app.quotes2.withoutUnnamedPlaceholders
import app.resources.StringRes
import app.utils.isCollectionName
import app.utils.localizedContext
import app.utils.logDebug
import app.utils.parseStringList
import app.utils.toArrayList
import com.velmerel.managers.CollectionsManager
import com.velmerel.RoomProvider
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.QuoteActionsManager.ActionType
import com.velmerel.managers.SlugProcessor
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import com.velmerel.room.content.ContentDatabase
import recommendations.EventSource

class LocalContentRepository(
    private val context: Context,
    private val contentDatabase: ContentDatabase,
) : ContentRepository {
    /**
     * Computed on first access and then kept for the life of this instance, so the article DAO's
     * language list is queried at most once.
     */
    private val languageCode: String by lazy { computeLanguageCode() }

    companion object {
        private const val TAG = "ContentRepository"
    }

    private fun computeLanguageCode(): String {
        // The chosen code is only read through resolveLanguage, and only while
        // ContentLanguage.isDisabled.
        return ContentLanguage.selectLanguage(contentDatabase.getArticleDao().getLanguages())
    }

    private fun buildSections(): List<Section> {
        val language = resolveLanguage()
        val themeDao = contentDatabase.getThemeDao()
        val articleDao = contentDatabase.getArticleDao()

        // Issues one category query per section, so n sections cost n + 1 DAO calls.
        val sections = themeDao.getSections(language)
        return sections.map { section ->
            val categories = articleDao
                .getCategoriesBySection(section.id)
                .map { CategoryMappers.toCategory(it) }
            Section(section.name, categories.toArrayList())
        }
    }

    private fun resolveLanguage(): String {
        // With content language disabled, the language stored in the database wins over the user's
        // setting, so queries still return rows.
        return if (ContentLanguage.isDisabled) {
            languageCode
        } else {
            LanguageManager.getCurrentLanguage()
        }
    }

    private fun buildFallbackCategory(language: String): Category? {
        // Returns a category only when content language is disabled and the id matches the default
        // id; every other case gives null.
        return if (ContentLanguage.isDisabled && ContentLanguage.matchesDefaultId(language)) {
            val localized = context.localizedContext()
            Category(
                id = language,
                name = localized.getString(StringRes.defaultCategoryName),
                isEditable = true,
            )
        } else {
            null
        }
    }

    private fun ContentEntity.toUserQuote(): UserQuote {
        return UserQuote(quote = quote, id = id)
    }


    /**
     * The content database is checked first. Quotes found only in the user database come back with
     * no placeholders and origin "widget".
     */
    override fun getQuote(quoteId: String): UserQuote? {
        logDebug(TAG, "getQuote() called with: quoteId = $quoteId")
        // The content database wins when both databases hold the same id; the user database is
        // consulted only on a miss there.
        return contentDatabase.getMediaDao().getQuoteById(quoteId)?.toUserQuote()
            ?: RoomProvider.getUserDatabase().getQuoteDao().findById(quoteId)
                ?.let {
                    UserQuote(
                        id = it.id,
                        quote = it.quote,
                        placeholder = emptyList(),
                        origin = "widget",
                        source = EventSource.DEFAULT.toString(),
                    )
                }
    }

    // Content

    override fun getWordDetails(word: String): WordInformation? {
        // Looks the entry up by its word text; getQuoteDetails builds the same WordInformation but
        // looks the entry up by id.
        return contentDatabase.getMediaDao().getWordEntity(word)?.let {
            WordInformation(
                synonyms = parseStringList(it.synonyms),
                examples = parseStringList(it.examples),
                antonyms = parseStringList(it.antonyms),
                etymology = it.etymology,
                word = it.word,
            )
        }
    }
    override fun getWordInfo(word: String): Transcription? {
        // Returns only the pronunciation fields; null when no entry has this text.
        return contentDatabase.getMediaDao().getWordEntityByText(word)?.let {
            Transcription(
                respelling = it.respelling,
                ipa = it.ipa
            )
        }
    }

    override fun getQuoteDetails(quoteId: String): WordInformation? {
        return contentDatabase.getMediaDao().getWordEntityById(quoteId)?.let {
            WordInformation(
                synonyms = parseStringList(it.synonyms),
                examples = parseStringList(it.examples),
                antonyms = parseStringList(it.antonyms),
                etymology = it.etymology,
                word = it.word,
            )
        }
    }


    override fun getCategoriesByIds(quotes: String): List<Category> {
        return contentDatabase.getArticleDao()
            .getCategoriesForQuoteId(quotes)
            .map { CategoryMappers.toCategory(it) }
    }

    override fun getSections(enabledOnly: Boolean): List<Section> {
        val onlyMutable = enabledOnly
        logDebug(TAG, "getSections: ")
        // With content language disabled, or when no sort index exists on disk, sections come
        // straight from the database with no filtering.
        if (ContentLanguage.isDisabled) return buildSections()
        // 1. Cargar el índice de orden desde disco
        val index = DiskContentSortDatasource(language = LanguageManager.getCurrentLanguage()).loadIndex() ?: return buildSections()

        // 2. Categorías de la DB para el idioma actual
        val categoryDao = contentDatabase.getArticleDao()
        // At this point content language is enabled, so resolveLanguage gives the same current
        // language that the index was loaded with.
        val roomCategories = categoryDao.getCategories(resolveLanguage())
        val roomSlugs = roomCategories.map { it.slug }

        // 3. Procesar y fusionar
        val sections = index.sections.map { it.toSection(roomCategories) }

        // 4. Filtrar por origen y, si se pide, solo las editables
        return sections.map { section ->
            val filteredCategories = section.categories.filter { category ->
                val isDefault = CategoryManager.isSystemCategory(category.id)
                // Matches the category id against database slugs, so a category survives if it is
                // a system category or has a matching slug for this language.
                val isOnDisk = roomSlugs.contains(category.id)

                // Permitir si es del sistema o si está en la DB (isOnDisk)
                // Pero si onlyMutable es true, solo permitir las que son editables.
                val isAllowedSource = isDefault || isOnDisk
                // With enabledOnly true, a non-editable category is dropped even if its source is
                // allowed; with false, every allowed-source category stays.
                val isAllowedType = !onlyMutable || category.isEditable

                isAllowedSource && isAllowedType
            }
            // A section whose categories are all filtered out is still returned, with an empty
            // list.
            section.copy(categories = filteredCategories)
        }.distinctBy { it.name } // Evitar duplicados de sección
    }

    override fun getQuotesByCategories(slugs: List<String>, limit: Int): List<UserQuote> {
        // Converted to a set so each membership test in the filter below is a hash lookup.
        val readQuotes = QuoteActionsManager.getReadQuotes().toSet()
        val ids = contentDatabase.getArticleDao()
            .getCategoriesBySlugs(slugs, resolveLanguage())
            .map { it.id.toString() }
        // The limit is applied by the DAO before read quotes are removed, so the result can be
        // shorter than limit.
        return contentDatabase.getMediaDao()
            .getQuotesByIds(ids, limit)
            .map { it.toUserQuote() }
            .filterNot { it.quote in readQuotes }
            .toList()
    }


    override fun getAllCategories(): List<Category> {
        logDebug(TAG, "getAllCategories() called")
        val categories = contentDatabase.getArticleDao()
            .getCategories(resolveLanguage())
            .map { CategoryMappers.toCategory(it) }
        // The fallback is added only under the conditions checked in buildFallbackCategory, so the
        // list gains at most one extra entry.
        val fallback = buildFallbackCategory(SlugProcessor.toPlainSlug(CollectionType.Default.id))
        return categories + listOfNotNull(fallback)
    }

    override fun hasQuoteInCategories(quoteId: String, currentLanguage: String): Boolean {
        val categoryDao = contentDatabase.getArticleDao()
        val mediaDao = contentDatabase.getMediaDao()
        // The caller's language is ignored while content language is disabled.
        val language = if (ContentLanguage.isDisabled) resolveLanguage() else currentLanguage
        val allowed = categoryDao.getCategories(language).map { it.id }
        val quoteEntity = mediaDao.getQuoteById(quoteId) ?: return false
        // Returns true if any category linked to the quote's internal id belongs to the allowed
        // language; unknown quotes give false.
        return categoryDao.getQuoteCategories(quoteEntity.internalId)
            .any { it.categoryId in allowed }
    }


    override fun findQuotes(criteria: String): List<UserQuote> {
        logDebug(TAG, "findQuotes() called with: criteria = $criteria")
        return contentDatabase.getMediaDao()
            .searchQuotes(criteria, resolveLanguage())
            .asSequence()
            .map { it.toUserQuote() }
            .withoutUnnamedPlaceholders()
            .filterNotNull()
            .toList()
    }

    override fun getQuotesPage(
        categoryIds: List<String>,
        offset: Int,
        pageSize: Int,
    ): List<UserQuote> {
        val mediaDao = contentDatabase.getMediaDao()
        val normalizedLanguage = resolveLanguage()
        return if (ContentLanguage.isDisabled && categoryIds.isEmpty()) {
            // This path fetches offset + pageSize rows and discards the first offset, e.g. offset
            // 40 and pageSize 20 fetch 60 rows and keep rows 41–60.
            mediaDao.getQuotesForLanguage(normalizedLanguage, offset + pageSize)
                .drop(offset)
                .map { it.toUserQuote() }
        } else {
            // Here the DAO receives offset and pageSize directly.
            mediaDao.getQuotesByCategoryIds(categoryIds, offset, normalizedLanguage, pageSize)
                .map { it.toUserQuote() }
        }
    }
    // Categories

    override fun getCategory(slug: String): Category? {
        logDebug(TAG, "getCategory() called with: slug = $slug")
        // 1. Revisar la lista de categorías de ContentManager
        val allCategories = ContentManager.getCategories(context.localizedContext())
        // The first source that has the slug returns at once, so a ContentManager category shadows
        // a collection or database row with the same id.
        allCategories.firstOrNull { it.id == slug }?.let { return it }

        // 2. Si es una colección, buscarla por su slug
        if (isCollectionName(slug)) {
            val collection = CollectionsManager.findCollectionBySlug(slug)
            if (collection != null) {
                return Category.fromCollection(collection, context.localizedContext())
            }
        }

        // 3. Buscar en la DB; si no, fallback
        val roomCategory = contentDatabase.getArticleDao().getCategoryBySlug(slug, resolveLanguage())
        if (roomCategory != null) {
            // The mapper's result can be null; in that case lookup continues to the fallback.
            CategoryMappers.toCategory(roomCategory)?.let { return it }
        }
        return buildFallbackCategory(slug)
    }

    override fun getQuotes(
        category: Array<String>,
        limit: Int,
        fixedReset: Boolean,
    ): List<UserQuote> {
        logDebug(TAG, "getQuotes() called with: category = $category, limit = $limit")
        // With fixedReset, only read actions left by FeedResetUseCase count as read; otherwise
        // every Read action does, -1 being passed as the count.
        val readQuotes = if (fixedReset) {
            FeedResetUseCase().filterAfterReset(QuoteActionsManager.getReadActions())
                .map { it.quoteId }
                .toSet()
        } else {
            QuoteActionsManager.getActionsByType(ActionType.Read, -1).toSet()
        }
        val mediaDao = contentDatabase.getMediaDao()
        if (ContentLanguage.isDisabled) {
            // If any requested id is the default id, the whole language's quotes are used and the
            // other ids are ignored.
            val isDefault = category.any { ContentLanguage.matchesDefaultId(it) }
            if (isDefault) {
                return mediaDao
                    .getAllQuotesForLanguage(resolveLanguage())
                    .asSequence()
                    .filterNot { it.id in readQuotes }
                    .take(if (limit == -1) Int.MAX_VALUE else limit)
                    .map { it.toUserQuote() }
                    .withoutUnnamedPlaceholders()
                    .toList()
            }
        }
        // The same pipeline as the default branch, restricted to the given categories; the
        // sequence is evaluated lazily until toList.
        return mediaDao
            .getQuotesByCategories(category.toList(), resolveLanguage())
            .asSequence()
            .filterNot { it.id in readQuotes }
            .take(if (limit == -1) Int.MAX_VALUE else limit)
            .map { it.toUserQuote() }
            .withoutUnnamedPlaceholders()
            .toList()
    }

    fun findCategories(criteria: String): List<Category> {
        logDebug(TAG, "findCategories() called with: criteria = $criteria")
        return contentDatabase.getArticleDao()
            .searchCategories(resolveLanguage(), criteria)
            .map { CategoryMappers.toCategory(it) }
    }

    /**
     * Maps each quote id to its category ids; an empty input takes the batched branch and yields
     * an empty map.
     */
    fun mapQuotesToCategories(quote: List<String>): Map<String, List<String>> {
        val mediaDao = contentDatabase.getMediaDao()
        val categoryDao = contentDatabase.getArticleDao()
        return if (quote.size == 1) {
            val quoteId = quote.first()
            mapOf(quoteId to categoryDao.getCategoriesForQuote(quoteId))
        } else {
            // Queries in batches of at most 999 ids, e.g. 2500 ids make three DAO calls of 999,
            // 999 and 502.
            quote.chunked(999)
                .asSequence()
                .map { mediaDao.getQuoteCategoriesByIds(it) }
                .flatten()
                .map { it.quote to it.categories.split(",") }
                .associate { it.first to it.second }
        }
    }

    /**
     * Alias for getEditableCategories.
     */
    fun editableCategories(): List<Category> = getEditableCategories()

    fun getEditableCategories(): List<Category> {
        logDebug(TAG, "getEditableUserCategories: ")
        // No index on disk means no editable categories rather than a database fallback.
        val index = DiskContentSortDatasource(language = LanguageManager.getCurrentLanguage()).loadIndex() ?: return emptyList()
        return index.editableUserCategories.map { it.toCategory() }
    }

    fun getUserCategories(): List<Category> {
        logDebug(TAG, "getUserCategories: ")
        val index = DiskContentSortDatasource(language = LanguageManager.getCurrentLanguage()).loadIndex() ?: return emptyList()
        // Uses toCategoryCopy where getEditableCategories uses toCategory; also empty when no
        // index exists.
        return index.userCategories.map { it.toCategoryCopy() }
    }

    override fun searchQuotes(word: String): List<UserQuote> {
        // Unlike findQuotes, results here are not passed through withoutUnnamedPlaceholders.
        return contentDatabase.getMediaDao()
            .searchQuotesByWord(word, resolveLanguage())
            .map { it.toUserQuote() }
    }

}
