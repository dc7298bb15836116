package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.managers.CollectionsManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.managers.assistant.AssistantManager
import com.velmerel.model.Category
import kotlin.properties.Delegates
import app.model.CollectionType
import recommendations.EventSource
import recommendations.RecommendationsManager
import app.resources.StringRes
import app.utils.FileUtils
import app.utils.getAppPreferences2
import app.utils.isCollectionName
import app.utils.toArrayList

object CategoryManager {

    /**
     * initialize must run first; reading this before it is set throws IllegalStateException.
     */
    private var context: Context by Delegates.notNull()

    private class CategoryListType : TypeToken<List<Category>>()

    /** Called after the own-mix has changed: enqueues recommendations if enabled, resets the feed
     *  and passes the new category ids to the widgets. */
    private fun onOwnMixChanged(categories: List<String>) {
        if (RecommendationsManager.isRemoteQuotesEnabled()) {
            RecommendationsManager.enqueueRecommendations(EventSource.DEFAULT)
        }

        FeedManager.reloadFeed()
        WidgetManager.updateCategories(categories)
    }

    /** Reads the selected category id, stored either as a Category JSON or as a raw id with underscores. */
    private fun readSelectedCategory(): String? {
        val prefs = getPreferences()
        val value = prefs.getString("PREF_CATEGORY_SELECTED_com.velmerel.facts", null)
        // Falls back to a raw id with underscores turned into hyphens, e.g. "love_quotes" becomes
        // "love-quotes". No stored value yields null.
        var id = runCatching { Gson().fromJson(value, Category::class.java).id }
        if (id.isFailure) id = runCatching { value!!.replace("_", "-") }
        return id.getOrNull()
    }

    /**
     * Throws NoSuchElementException when no category id starts with the given id. With several
     * matches, the first in collection order wins.
     */
    private fun findByIdPrefix(id: String) = getAllCategories().first { it.id.startsWith(id) }

    private fun favoritesCategory(context: Context) = Category(CollectionType.Favorites.id, context.getString(StringRes.favorites))

    private fun ownCategory(context: Context) = Category(CollectionType.Own.id, context.getString(StringRes.own_quotes))

    private fun pastQuotesCategory(context: Context) = Category(CollectionType.PastQuotes.id, context.getString(StringRes.past_quotes))

    @JvmName("isSingleList")
    fun List<*>.isSingle(): Boolean = size == 1

    /**
     * False for an empty mix. Ids that are not favorites, own quotes or a collection always count
     * as having content.
     */
    fun hasContent() = getOwnMix().any { id ->
        when {
            id == CollectionType.Favorites.id -> FavoritesManager.favoritesSize > 0
            id == CollectionType.Own.id -> RaltaTorManager.count() > 0
            id.isCollectionName() -> (CollectionsManager.findCollectionBySlug(id)?.count() ?: 0) > 0
            else -> true
        }
    }

    /**
     * Built-in ids get a category built on the spot. Any other id is resolved by prefix and throws
     * if nothing matches.
     */
    fun getCategory(categoryId: String, context: Context) = when(categoryId) {
        CollectionType.Favorites.id -> favoritesCategory(context)
        CollectionType.Own.id -> ownCategory(context)
        CollectionType.PastQuotes.id -> pastQuotesCategory(context)
        CollectionType.Mood.id -> MoodManager.buildGeneralCategory(context)
        CollectionType.ReframeThougts.id -> AssistantManager.buildCategory(context)
        else -> findByIdPrefix(categoryId)
    }

    /**
     * Duplicates are dropped by id, keeping the first. A missing key gives an empty list.
     */
    fun getRecentCategories(): ArrayList<Category> {
        val recentKey = "PREF_RECENT_CATEGORIEScom.hrd.facts"
        val recentCategoriesJson = getPreferences().getString(recentKey, null)

        if (recentCategoriesJson != null) {
            val categoryListType = CategoryListType().type
            val list: List<Category> = Gson().fromJson(recentCategoriesJson, categoryListType) ?: emptyList()
            val unique = list.distinctBy { it.id }
            return unique.toArrayList()
        }

        return ArrayList()
    }

    fun initialize(context: Context) {
        this.context = context
    }

    /**
     * Ids must not contain "|", because getOwnMix splits on it.
     */
    fun saveOwnMix(categories: List<String>) {
        val ownMixKey = "PREF_CATEGORY_OWN_MIXcom.hrd.facts"
        getPreferences().edit {
            putString(ownMixKey, categories.joinToString("|"))
        }
        onOwnMixChanged(categories)
    }

    /** Persists an own-mix given as category ids, without notifying the feed or widgets. */
    fun saveOwnMixIds(categoryIds: List<String>) {
        val ownMixKey = "PREF_CATEGORY_OWN_MIXcom.hrd.facts"
        getPreferences().edit {
            putString(ownMixKey, categoryIds.joinToString("|"))
        }
    }

    fun updateOwnMix(categoriesOwnMix: List<Category>) {
        val before = getOwnMix()
        val after = categoriesOwnMix.map { it.id }

        getPreferences().edit {
            // Drops the single selected category so it no longer feeds into getOwnMix.
            remove("PREF_CATEGORY_SELECTED_com.velmerel.facts")
            putString("PREF_CATEGORY_OWN_MIXcom.hrd.facts", categoriesOwnMix.joinToString("|") { it.id })
        }

        // Only notify when the set of selected ids actually changed.
        if (before.toSet() != after.toSet()) {
            onOwnMixChanged(after)
        }
    }

    /**
     * For example, ["a", "b"] gives "a,b".
     */
    fun getOwnMixIdsCsv(): String = getOwnMix().joinToString(",")

    /** Resets the own-mix to the default category whenever it is empty or points at no content. */
    fun refreshOwnMix() {
        // hasContent is only checked for a non-empty mix. With no default category, the mix stays
        // as it is.
        if (getOwnMix().isEmpty() || !hasContent()) {
            ContentManager.fetchDefaultCategory()?.let {
                updateOwnMix(listOf(it))
            }
        }
    }

    fun resetOwnMix() {
        ContentManager.fetchDefaultCategory()?.let {
            updateOwnMix(listOf(it))
        }
    }

    /** The id of the active category — the single one if selected, otherwise "mix". */
    fun getOwnMixId(): String = getOwnMix().let {
        // For example, ["love"] gives "love", while ["a", "b"] or an empty mix gives "mix".
        if (it.isSingle()) it[0] else "mix"
    }

    val ownMix: List<String>
        @JvmName("ownMixValue") get() = getOwnMix()

    /** The own-mix as stored; empty when nothing is stored, where [getOwnMix] looks up the default
     *  category, whose lookup decorates the categories with this (so it must not recurse). */
    fun getStoredOwnMix(): List<String> =
        if (FileUtils.resolveOwnMix(readSelectedCategory(), getPreferences().getString("PREF_CATEGORY_OWN_MIXcom.hrd.facts", null)).isNullOrEmpty()) emptyList() else getOwnMix()

    fun getOwnMix(): List<String> {
        val selectedCategory = readSelectedCategory()

        val prefs = getPreferences()
        val ownMixKey = "PREF_CATEGORY_OWN_MIXcom.hrd.facts"
        val value = prefs.getString(ownMixKey, null)

        var json = FileUtils.resolveOwnMix(selectedCategory, value)?: ""
        // With no stored mix and no default category, the result is empty.
        if (json.isEmpty()) json = ContentManager.fetchDefaultCategory()?.id ?: return emptyList()

        // The own-mix is stored either as a JSON list of categories or as ids separated by "|".
        val categories = runCatching {
            val type = TypeToken.getParameterized(List::class.java, Category::class.java)
            runCatching { Gson().fromJson<List<Category>?>(json, type.type) }
                .onFailure { FirebaseCrashlytics.getInstance().recordException(it) }
                .map { it?.toList() }
                .getOrElse { emptyList() } ?: emptyList()
        }

        return categories.mapCatching { list ->
            when {
                // Checked before the split, so an explicit empty JSON list gives no ids instead of
                // ["[]"].
                json == "[]" -> emptyList()
                list.isEmpty() -> json.split("|")
                else -> list.map { it.id }
            }
        }.getOrElse { emptyList() }
    }

    fun getAllCategories(): ArrayList<Category> {
        // One category per collection, in collection order. Empty when there are no collections.
        val collections = CollectionsManager.getAllCollections()
        val result = ArrayList<Category>()
        if (collections.isNotEmpty()) {
            collections.forEach { col -> result.add(Category.fromCollection(col, context)) }
        }
        return result
    }

    fun getPreferences(): SharedPreferences {
        return getAppPreferences2(context)
    }

    fun isSystemCategory(categoryId: String): Boolean {
        val systemTopics = listOf(
            CollectionType.Favorites,
            CollectionType.Own,
            CollectionType.PastQuotes,
            CollectionType.ReframeThougts,
            CollectionType.Mood
        ).map { it.id }

        // Any "collection_" id counts, as do all five built-in ids.
        return systemTopics.contains(categoryId) ||
                categoryId.startsWith("collection_")
    }

    fun isFreeTopic(topicId: String): Boolean {
        // Unknown topic ids count as not free.
        return ContentManager.getAllCategories().find { it.id == topicId }?.isFree ?: false
    }

    fun isPersonalCategory(categoryId: String): Boolean {
        val personalTopics = listOf(
            CollectionType.Favorites,
            CollectionType.Own
        ).map { it.id }
        // Unlike isSystemCategory, past quotes, mood and reframe thoughts are excluded.
        return personalTopics.contains(categoryId) ||
                categoryId.startsWith("collection_")
    }

    // The own-mix and selection calls of the older Java screens, on top of the id list above.

    @JvmStatic
    fun getCategoriesOwnMix(): ArrayList<Category> =
        getOwnMix().mapNotNull { ContentManager.getCategoryBySlug(it) }.toArrayList()

    @JvmStatic
    fun addCategoryOwnMix(category: Category) = saveOwnMix((getOwnMix() + category.id).distinct())

    @JvmStatic
    fun clearCategoriesOwnMix() = saveOwnMixIds(emptyList())

    /** The selected category id; the default category until one is stored. */
    @JvmStatic
    fun getCategorySelected(): String =
        readSelectedCategory() ?: context.getString(StringRes.default_category)

    @JvmStatic
    fun setCategorySelected(categoryId: String) {
        getPreferences().edit { putString("PREF_CATEGORY_SELECTED_com.velmerel.facts", categoryId) }
    }

    // The forms other callers use.

    /** Makes the category the picker chose ([context] is the picking screen) the selected one. */
    fun selectCategory(categoryId: String, context: Context) = setCategorySelected(categoryId)

    fun isSingle(categories: List<*>): Boolean = categories.isSingle()

    /** The own-mix topic ids, comma-separated, as analytics reports them. */
    fun readSelectedTopics(): String = getOwnMixIdsCsv()

    fun getCategories(): List<Category> = getAllCategories()

    fun getCategoryDefault(): Category? = ContentManager.fetchDefaultCategory()

    fun reloadCategories() = refreshOwnMix()

    /** The categories the content flags free, from which the free categories worker counts. */
    fun getFreeCategoriesSetting(): List<Category> = ContentManager.getAllCategories().filter { it.isFree }
}
