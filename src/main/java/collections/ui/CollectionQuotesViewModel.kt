/*
 * Backs a screen that lists the quotes of one collection, keeping all screen data in one state
 * flow that the UI reads through getState. Each user action updates that state and often calls
 * reloadCollection, which re-reads the collection and then rebuilds the quote list off the main
 * thread through loadQuotes. Search text goes through its own flow: the typed text is stored at
 * once, but the list is rebuilt only after typing pauses. Select mode, following the collection as
 * a category, and renaming all edit the same state, and every analytics event is sent through
 * AnalyticsManager.
 */
package collections.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.abtest.cache.FeatureFlag
import app.abtest.cache.ParameterFlags
import app.auth.LoginPreferences
import app.model.QuoteState
import app.model.QuoteUtils
import app.model.isMemorizeCollection

import collections.CollectionService
import com.velmerel.managers.CollectionsManager

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.UsernameStore

import com.velmerel.model.Category
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

import goals.GoalsManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

@OptIn(FlowPreview::class)
class CollectionQuotesViewModel(collection: Collection) : ViewModel() {

    enum class RenameResult { Done, NameTaken, Failed }

    /**
     * Holds all screen data. The redesign flag is read once, when the view model is built, so a
     * later change to it does not show on this screen.
     */
    private val uiState = MutableStateFlow(
        CollectionsQuotesState(
            collection = collection,
            isRedesign = ParameterFlags.isEnabled(FeatureFlag.ContentListRedesign),
        )
    )
    /**
     * Carries raw search text from search to observeSearchQueries; it has no replay, so only the
     * running collector sees a query.
     */
    private val searchQueries = MutableSharedFlow<String>()

    fun getState(): StateFlow<CollectionsQuotesState> = uiState

    /**
     * Starts the first quote load and the search collector together; neither waits for the other.
     */
    init {
        loadTellaRio()
        observeSearchQueries()
    }

    fun reloadCollection() {
        // If the collection is no longer found by id, the current copy is kept, so the screen
        // never loses its collection.
        uiState.update { state ->
            val updatedCollection = CollectionsManager.getCollectionById(state.collection.id)
                ?: state.collection
            state.copy(collection = updatedCollection)
        }
        loadTellaRio()
    }

    fun onAddToCollection(collectionCount: Int, isMove: Boolean) {
        AnalyticsManager.registerAction(
            "Collection Screen - Cell - Add To Collection",
            mapOf(
                "Suborigin" to "Select Mode",
                "Count" to collectionCount,
                "Action" to if (isMove) "Move" else "Add"
            )
        )
        // Leaves select mode before reloading, since the added or moved quotes may no longer be in
        // this list.
        uiState.update { it.copy(selection = it.selection.deactivate()) }
        reloadCollection()
    }

    /**
     * Returns Done without any change in three cases: a memorize collection, a name that is blank
     * after trimming, or a name equal to the current one. For example, "  Work " becomes "Work"
     * and, if that is the current name, nothing is saved.
     */
    fun renameCollection(name: String): RenameResult {
        val trimmed = name.trim()
        val collection = uiState.value.collection
        if (isMemorizeCollection(collection)) return RenameResult.Done
        if (trimmed.isEmpty() || trimmed == collection.name) return RenameResult.Done
        // The current collection's id is passed, so only a name held by another collection counts
        // as taken.
        if (CollectionService.hasDuplicateName(trimmed, collection.id)) return RenameResult.NameTaken
        // A null result from the service is reported as Failed, and the state keeps the old
        // collection.
        val renamed = CollectionService.renameCollection(collection, trimmed)
            ?: return RenameResult.Failed
        uiState.update { it.copy(collection = renamed) }
        return RenameResult.Done
    }

    fun removeQuotes(quotes: List<UserQuote>, onFailed: () -> Unit) {
        // An empty list returns early, with no service call, event or reload.
        if (quotes.isEmpty()) return
        viewModelScope.launch {
            val deleted = withContext(Dispatchers.Default) {
                CollectionService.removeQuotes(quotes, uiState.value.collection.id)
            }
            if (deleted) {
                AnalyticsManager.registerAction(
                    "Collection - Remove Quote",
                    mapOf("Suborigin" to "Select Mode", "Count" to quotes.size)
                )
                // Select mode ends only after a successful removal; on failure the selection stays
                // so the user can try again.
                uiState.update { it.copy(selection = it.selection.deactivate()) }
            } else {
                onFailed()
            }
            // Runs after success and after failure alike, so the list always matches what was
            // stored.
            reloadCollection()
        }
    }

    fun search(query: String) {
        viewModelScope.launch { searchQueries.emit(query) }
    }

    fun startSelectMode() {
        AnalyticsManager.registerAction(
            "Content List - Select Mode Started",
            mapOf("Origin" to "Collection Detail")
        )
        uiState.update { it.copy(selection = it.selection.activate()) }
    }

    fun clearSelection() {
        uiState.update { it.copy(selection = it.selection.deactivate()) }
    }

    fun toggleQuoteSelection(key: String) {
        uiState.update { it.copy(selection = it.selection.toggleId(key)) }
    }

    /**
     * Returns the selected quotes in the order they are shown, by matching each displayed quote's
     * unique key against the selection.
     */
    fun getFilteredQuotes(): List<UserQuote> {
        val state = uiState.value
        return state.quotes.map { it.quote }.filter { state.selection.containsId(QuoteUtils.getUniqueKey(it)) }
    }

    fun setSortOrder(sortType: Int) {
        viewModelScope.launch {
            // Only the sort order is passed; the current search text is still applied from state.
            val quotes = loadQuotes(sortType = sortType)
            uiState.update {
                it.copy(sortType = sortType, quotes = quotes)
            }
        }
    }

    fun toggleQuote(quote: UserQuote) {
        viewModelScope.launch {
            // Adds or removes the quote as a favorite off the main thread; the result is the new
            // favorite status, which is passed on after the switch.
            val isFavorite = withContext(Dispatchers.Default) {
                if (FavoritesManager.isFavorite(quote)) {
                    QuoteHelper.removeQuote(quote)
                    false
                } else {
                    QuoteHelper.addQuote(quote)
                    true
                }
            }
            GoalsManager.onPremiumChanged(isFavorite)
            reloadCollection()
        }
    }

    fun toggleCategoryFollow() {
        viewModelScope.launch {
            val category = Category.fromCollection(uiState.value.collection)
            val slugs = withContext(Dispatchers.IO) {
                CategoryManager.getOwnMix()
                    .mapNotNull { slug -> ContentManager.getCategoryBySlug(slug) }
            }
            // Membership is checked by category id, not by object identity. Unfollowing removes
            // every entry with that id; following appends the category at the end of the mix.
            val target = if (slugs.any { it.id == category.id }) {
                trackCategoryUnfollowed(category)
                slugs.filter { it.id != category.id }
            } else {
                trackCategoryFollowed(category)
                slugs + category
            }
            withContext(Dispatchers.Default) {
                CategoryManager.updateOwnMix(target)
            }
            // The follow flag comes from the list that was just saved, not from reading the mix
            // again.
            val isFollowing = target.any { it.id == category.id }
            uiState.update { it.copy(isFollowed = isFollowing) }
        }
    }

    fun removeQuote(state: QuoteState) {
        viewModelScope.launch {
            // The quote is removed by one of two store paths, chosen by the login setting; either
            // way the list is then reloaded.
            if (LoginPreferences.isUsingSupabase) {
                CollectionsManager.touchQuoteInCollection(state.quote, uiState.value.collection)
            } else {
                CollectionsManager.saveCollection(uiState.value.collection.remove(state.quote))
            }
            reloadCollection()
        }
    }

    private fun observeSearchQueries() {
        viewModelScope.launch {
            // The first onEach stores each keystroke's text right away so the field stays current.
            // distinctUntilChanged then drops repeats, and debounce waits 300 ms of quiet, so
            // typing "abc" quickly leads to one load for "abc".
            searchQueries
                .onEach { query ->
                    uiState.update { it.copy(criteria = query) }
                }
                .distinctUntilChanged()
                .debounce(300)
                .onEach { query ->
                    AnalyticsManager.registerAction("Collection Quotes Screen - Word Searched")
                    // The query is passed in because state may already hold newer text by the time
                    // this runs.
                    val quotes = loadQuotes(query = query)
                    AnalyticsManager.registerAction(
                        "Collection Quotes Screen - Word Searched", mapOf(
                            "Text" to query.lowercase(),
                            "Results" to quotes.size.toString()
                        )
                    )
                    uiState.update {
                        it.copy(quotes = quotes)
                    }
                }
                .collect()
        }
    }

    /**
     * Defaults are read from state when the call is made, so callers only name the value they
     * change.
     */
    private suspend fun loadQuotes(
        collection: Collection = uiState.value.collection,
        query: String = uiState.value.criteria,
        sortType: Int = uiState.value.sortType,
    ): List<QuoteState> = withContext(Dispatchers.Default) {
        val quotes = QuoteUtils.fillPlaceholders(collection.quotes()) { UsernameStore.getUsername() }
        val unifiedList = if (query.isNotEmpty()) {
            // The match ignores case, so "LOVE" finds "love".
            quotes.filter { it.quote.contains(query, true) }
        } else {
            quotes
        }
        // 0 = newest first, 1 = oldest first, anything else = alphabetical
        val sortedList = when (sortType) {
            0 -> {
                AnalyticsManager.registerAction("Collection Quotes Screen - Sort Newest First")
                unifiedList.sortedByDescending { it.date }
            }

            1 -> {
                AnalyticsManager.registerAction("Collection Quotes Screen - Sort Oldest First")
                unifiedList.sortedBy { it.date }
            }

            else -> {
                AnalyticsManager.registerAction("Collection Quotes Screen - Sort Alphabetically")
                // Sorts by quote text in natural String order, which places capital letters before
                // small ones.
                unifiedList.sortedBy { it.quote }
            }
        }
        val mapped = QuoteHelper.buildPickerItems(QuoteHelper.filterQuotes(sortedList) { true })
        QuoteHelper.annotateQuotes(mapped)
    }

    private fun loadTellaRio() {
        viewModelScope.launch {
            val quotes = loadQuotes()
            val categories = withContext(Dispatchers.IO) {
                CategoryManager.getOwnMix()
                    .mapNotNull { slug -> ContentManager.getCategoryBySlug(slug) }
            }
            uiState.update { state ->
                val category = Category.fromCollection(state.collection)
                state.copy(
                    quotes = quotes,
                    isLoading = false,
                    isFollowed = categories.any { it.id == category.id },
                    selection = state.selection.intersectWith( quotes.map{ QuoteUtils.getUniqueKey(it.quote) }.toSet())
                )
            }
        }
    }

    /**
     * Sends three events with the same origin and category id each time a category is followed.
     */
    private fun trackCategoryFollowed(category: Category) {
        AnalyticsManager.registerAction(
            "Collection Quotes Screen - Category Followed",
            mapOf(
                "Origin" to "Collection Quotes Screen",
                "Category" to category.id
            )
        )
        AnalyticsManager.registerAction(
            "Category Touched",
            mapOf(
                "Origin" to "Collection Quotes Screen",
                "Category" to category.id
            )
        )
        AnalyticsManager.registerAction(
            "Selected Category",
            mapOf(
                "Origin" to "Collection Quotes Screen",
                "Category" to category.id
            )
        )
    }

    private fun trackCategoryUnfollowed(category: Category) {
        AnalyticsManager.registerAction(
            "Collection Quotes Screen - Category Unfollowed",
            mapOf(
                "Origin" to "Collection Quotes Screen",
                "Category" to category.id
            )
        )
    }
}
