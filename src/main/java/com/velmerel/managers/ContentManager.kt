/*
 * Serves categories, sections and their display names from a local content repository, passing
 * each result through category or section decorators. init must run first: the stored context
 * feeds the repository, the decorators, the country check and the name lookup, and reading it
 * earlier throws. Slug lookups try candidate slugs in order and take the first match; the default
 * category adds a language-based fallback slug.
 */
package com.velmerel.managers

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import com.velmerel.managers.CollectionsManager
import com.velmerel.RoomProvider
import com.velmerel.managers.assistant.AssistantManager
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import content.repository.LocalContentRepository
import app.content.model.SlugCriteria
import app.category.decorator.CategoryDecorator
import app.category.decorator.applyDecorators
import app.category.decorator.applyListDecorators
import app.model.CollectionType
import app.model.Section
import model.isReframeThoughts
import app.resources.StringRes
import app.sections.SectionDecorator
import app.sections.applyDecorators
import app.utils.localizedContext
import app.utils.isCollectionName
import app.utils.logDebug
import app.utils.logError
import app.utils.toArrayList
import kotlin.properties.Delegates

@Suppress("unused")
object ContentManager {

    /**
     * Set only by init; Delegates.notNull makes any read before that throw IllegalStateException,
     * so every repository or decorator call needs init first.
     */
    private var context: Context by Delegates.notNull()

    @Volatile
    private var inited = false

    @Volatile
    private var _repo: LocalContentRepository? = null

    /**
     * Builds the repository on first access from the stored context and reuses the held instance
     * after that.
     */
    private val repository: LocalContentRepository
        get() {
            if (_repo == null) {
                _repo = LocalContentRepository(context, RoomProvider.getContentDatabase())
            }
            return _repo!!
        }

    fun init(context: Context) {
        this.context = context
        inited = true
    }

    fun isInitialized(): Boolean = inited

    /**
     * Compares the network country code, uppercased, with a one-entry list, so "in" becomes "IN"
     * and matches; an empty code matches nothing, and no telephony service gives false.
     */
    fun isFreeContentCountry(): Boolean {
        val freeContentCountries = listOf("IN")

        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        if (telephonyManager != null) {
            val countryCodeValue = telephonyManager.networkCountryIso.uppercase()
            logDebug("isFreeContentCountry", "countryCodeValue -> $countryCodeValue")
            return freeContentCountries.contains(countryCodeValue)
        }

        Log.v("isFreeContentCountry", "countryCodeValue -> NO TELEPHONY SERVICE")
        return false
    }

    fun findCategory(criteria: SlugCriteria): Category? {
        // Tries the slugs in the order allSlugs gives and stops at the first one the repository
        // finds; if none match, null goes on to the decorators.
        val category = criteria.allSlugs.firstNotNullOfOrNull(repository::getCategory)
        return category.decorated()
    }

    /**
     * The context argument only feeds the decorators, as the repository keeps the one stored by
     * init; this reads editable categories, not user categories.
     */
    fun getCategories(context: Context = AppContextHolder.getContext()): List<Category> {
        val editableUserCategories = repository.editableCategories()
        return editableUserCategories.applyListDecorators(CategoryDecorator.defaults(context))
    }

    fun getCategoriesForContext(context: Context): List<Category> {
        return repository.getUserCategories().applyListDecorators(CategoryDecorator.defaults(context))
    }

    fun getAllCategories(): List<Category> {
        return repository.getAllCategories().applyDecorators()
    }

    fun getQuotesByIds(quoteId: List<String>): Map<String, List<String>> {
        return repository.mapQuotesToCategories(quoteId)
    }

    fun searchQuotes(search: String): List<Category> {
        return repository.findCategories(search.lowercase())
            .applyDecorators()
    }

    /**
     * Checks the slug's prefix against the collection types in this fixed order and returns at the
     * first match; built-in types get localized strings, others go to collection or category
     * lookup.
     */
    fun getCategoryName(categorySlug: String): String {
        logDebug("ContentManager", "getCategoryName() called with: categorySlug = $categorySlug")
        val ctx = localizedContext(context)

        return when {
            categorySlug.startsWith(CollectionType.Own.id) -> {
                ctx.getString(StringRes.own_quotes)
            }

            categorySlug.startsWith(CollectionType.PastQuotes.id) -> {
                ctx.getString(StringRes.past_quotes)
            }

            categorySlug.startsWith(CollectionType.Favorites.id) -> {
                ctx.getString(StringRes.favorites)
            }

            categorySlug.startsWith(CollectionType.Mood.id) -> {
                ctx.getString(StringRes.mood)
            }

            categorySlug.startsWith(CollectionType.ReframeThougts.id) -> {
                AssistantManager.buildCategory(context).name!!
            }

            // An unknown collection slug gives an empty string, while an unknown category slug
            // below gives the localized fallback text.
            categorySlug.isCollectionName() -> {
                CollectionsManager.findCollectionBySlug(categorySlug)?.name
                    ?: ""
            }

            else -> {
                getCategoryBySlug(categorySlug)?.title
                    ?: localizedContext(context).getString(StringRes.category_fallback)
            }
        }
    }

    /**
     * Both modes give four entries in order: limited gives Default, Favorites, Own, Past quotes;
     * unlimited gives Favorites, Collections, Own, Past quotes. Only Past quotes has pro set to
     * false.
     */
    fun buildCategories(context: Context, limited: Boolean = false): List<Category> {
        return buildList {
            if (limited) {
                add(
                    Category(
                        slug = CollectionType.Default.id,
                        title = context.getString(StringRes.default_collection),
                        pro = true
                    )
                )
            }

            add(
                Category(
                    slug = CollectionType.Favorites.id,
                    title = context.getString(StringRes.favorites),
                    pro = true
                )
            )

            if (!limited) {
                add(
                    Category(
                        slug = CollectionType.Collections.id,
                        title = context.getString(StringRes.collections),
                        pro = true
                    )
                )
            }

            add(
                Category(
                    slug = CollectionType.Own.id,
                    title = context.getString(StringRes.own_quotes),
                    pro = true
                )
            )

            add(
                Category(
                    slug = CollectionType.PastQuotes.id,
                    title = context.getString(StringRes.past_quotes),
                    pro = false
                )
            )
        }
    }

    fun getUserQuote(quoteId: String): UserQuote? {
        val userQuote = repository.getQuote(quoteId)
        return userQuote
    }

    fun getCategoriesWithQuotes(): List<Section> {
        // Only enabled sections are read; section decorators run first, then each section's
        // categories are decorated with the stored context and copied into an ArrayList.
        val sections = repository.getSections(enabledOnly = true)
        val rawSections = sections.applyDecorators(SectionDecorator.defaultSections())
        return rawSections.map { section ->
            section.copy(
                categories = section.categories
                    .applyDecorators()
                    .toArrayList()
            )
        }
    }

    fun getVisibleCategories(context: Context): List<Section> {
        val promptsAvailable = AssistantManager.isAvailable()

        // Called without the enabledOnly argument that getCategoriesWithQuotes passes, and the
        // section decorators here also receive the repository.
        val sections = repository.getSections()
        val rawSections = sections.applyDecorators(
            SectionDecorator.sectionsWithRepository(context, repository)
        )

        return rawSections.mapNotNull { section ->
            val filteredCategories = if (promptsAvailable) {
                section.categories
            } else {
                section.categories.filterNot(Category::isReframeThoughts)
            }

            // Example: with prompts unavailable, a section holding only a reframe category filters
            // to empty and is dropped, while a section that came back empty is kept as is.
            val hasCategories = filteredCategories.isNotEmpty()
            val wasEmpty = section.categories.isEmpty()

            // Sections emptied only by the filter above are dropped
            if (hasCategories || wasEmpty) {
                section.copy(
                    categories = filteredCategories
                        .applyListDecorators(CategoryDecorator.defaults(context))
                        .toArrayList()
                )
            } else {
                null
            }
        }
    }

    fun getCategoryBySlug(slug: String): Category? {
        val category = repository.getCategory(slug)
        return category.decorated()
    }

    /**
     * Lets nullable results go through the same default decorators with the stored context; a null
     * receiver is passed to applyDecorators unchanged.
     */
    private fun Category?.decorated(): Category? {
        return applyDecorators(this, CategoryDecorator.defaults(context))
    }

    /**
     * Shadows the library list call inside this object so callers need no context argument; it
     * always uses the stored context.
     */
    private fun List<Category>.applyDecorators(): List<Category> {
        return applyListDecorators(CategoryDecorator.defaults(context))
    }

    /** The category the feed shows when a single one is selected; null for a mix or none. */
    fun getCategoryOrNull(): Category? =
        CategoryManager.getOwnMix().singleOrNull()?.let { getCategoryBySlug(it) }

    /**
     * Tries the slug variants built from "quotes" first, then the language fallback; when both
     * miss, a NullPointerException is logged, not thrown, and null still goes through the
     * decorators.
     */
    fun fetchDefaultCategory(): Category? {
        val criteria = SlugCriteria(
            slug = SlugProcessor.toPlainSlug("quotes"),
            alternatives = SlugProcessor.variantsOf("quotes")
        )

        val preferredSlug = criteria.allSlugs
        val fetched = preferredSlug.firstNotNullOfOrNull(repository::getCategory)
        val category = resolveDefaultCategory(fetched)
        if (category == null) {
            logError(NullPointerException("Cannot fetch default category: ${preferredSlug.joinToString()}"))
        }
        return category.decorated()
    }

    /**
     * A found category returns unchanged; otherwise the slug is "quotes" for English and "quotes-"
     * plus the language code for others, so a language of "de" looks up "quotes-de".
     */
    private fun resolveDefaultCategory(category: Category?): Category? {
        if (category != null) return category
        val fallback = if (SettingsManager.getLanguage() == "en") {
            "quotes"
        } else {
            "quotes-${SettingsManager.getLanguage()}"
        }
        return repository.getCategory(fallback)
    }

    // The forms other screens call.

    val defaultCategory: Category?
        get() = fetchDefaultCategory()

    fun getCategoriesForEditor(): List<Category> = getCategories()
}
