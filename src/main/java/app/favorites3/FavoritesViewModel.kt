/*
 * Backs the favorites screen: one MutableStateFlow of FavoritesState holds the loaded quotes,
 * search text, sort mode, selection and follow flag, and every public action changes it through
 * update. Quote lists come from loadQuotes, which reads favorites, filters them by the current
 * criteria and sorts them by the current sortType. Search text goes through searchEvents into one
 * long-running collector started in init. Actions that change stored quotes, or close select mode,
 * end by calling refreshQuotes so the list and selection match storage again.
 */
package app.favorites3

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.cache.FeatureFlag
import app.abtest.cache.ParameterFlags
import app.utils.localizedContext
import app.view.components.SearchMode
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.UsernameStore
import com.velmerel.managers.QuoteHelper
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import app.model.CollectionType
import app.model.QuoteState
import app.model.QuoteUtils
import goals.GoalsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoritesViewModel : ViewModel() {
    /**
     * isRedesign is read from the flag once, when the view model is created, and is not read again
     * afterwards.
     */
    private val uiState = MutableStateFlow(FavoritesState(isRedesign = ParameterFlags.isEnabled(FeatureFlag.ContentListRedesign)))
    /**
     * There is no replay, so a query is only seen by the collector that observeSearchState starts
     * in init.
     */
    private val searchEvents = MutableSharedFlow<String>()

    init {
        refreshQuotes()
        observeSearchState()
    }

    private fun observeSearchState() {
        viewModelScope.launch {
            // This first onEach runs before distinctUntilChanged and debounce, so criteria follows
            // every keystroke at once. Only the loading step below is throttled.
            searchEvents.onEach { query ->
                uiState.update { it.copy(criteria = query) }
            }.distinctUntilChanged()
            .debounce(300)
            .onEach { query ->
                AnalyticsManager.trackAction("Favorites - Search Start")
                AnalyticsManager.trackAction("Favorites Screen - Search Button Tapped")

                // The query is passed in directly, and sortType is read from the state at this
                // moment.
                val searchResult = loadQuotes(filter = query)
                val text = query.lowercase()
                AnalyticsManager.registerAction("Searched Favorites", mapOf("Text" to text, "Results" to searchResult.size.toString()))
                AnalyticsManager.registerAction("Favorites Screen - Word Searched", mapOf("Text" to text, "Results" to searchResult.size.toString()))

                uiState.update { it.copy(quotes = searchResult) }
            }.collect()
        }
    }

    private fun getContext(): Context = AppContextHolder.getContext().localizedContext()

    private fun trackCategoryFollowed(category: Category) {
        AnalyticsManager.registerAction("Favorites Screen - Category Followed", mapOf("Origin" to "Favorites Screen", "Category" to category.id))
        AnalyticsManager.registerAction("Category Touched", mapOf("Origin" to "Favorites Screen", "Category" to category.id))
        AnalyticsManager.registerAction("Selected Category", mapOf("Origin" to "Favorites Screen", "Category" to category.id))
    }

    private fun trackCategoryUnfollowed(category: Category) {
        AnalyticsManager.registerAction("Favorites Screen - Category Unfollowed", mapOf("Origin" to "Favorites Screen", "Category" to category.id))
    }

    /**
     * Keeps, in list order, only the loaded quotes whose unique key is in the current selection.
     */
    fun getFilteredQuotes(): List<UserQuote> = uiState.value.run {
        quotes
            .map { it.quote }
            .filter { selection.containsId(QuoteUtils.getUniqueKey(it)) }
    }

    /**
     * Only the in-memory isFavorite flag changes, and it changes on every state whose quote id
     * matches. Storage is not touched.
     */
    fun updateQuoteSelected(quoteId: String, isFav: Boolean) {
        uiState.update {
            it.copy(
                quotes = it.quotes
                    .map { quoteState ->
                        if (quoteState.quote.id == quoteId) {
                            quoteState.copy(isFavorite = isFav)
                        } else {
                            quoteState
                        }
                    })
        }
    }

    fun getUiState(): StateFlow<FavoritesState?> {
        return uiState
    }

    fun onAddedToCollection(count: Int) {
        AnalyticsManager.registerAction("Favorites - Add To Collection", mapOf("Suborigin" to "Select Mode", "Count" to count))
        uiState.update { state ->
            state.copy(selection = state.selection.deactivate())
        }

        // The selection is closed before the reload, so the refresh does not bring back stale
        // selected keys.
        refreshQuotes()
    }

    fun search(search: String) {
        viewModelScope.launch {
            searchEvents.emit(search)

            if (search.isNotEmpty()) {
                uiState.update { it.copy(screenMode = SearchMode.Search) }
            } else {
                // The switch back to Default waits 500 ms, which is longer than the 300 ms
                // debounce that the same empty query waits for.
                delay(500)
                uiState.update { it.copy(screenMode = SearchMode.Default) }
            }
        }
    }

    fun deleteQuote(quoteState: QuoteState) {
        QuoteHelper.addQuote(quoteState.quote)

        GoalsManager.onPremiumChanged(false)

        // The reload shows whatever the favorites storage holds after the QuoteHelper call.
        refreshQuotes()
    }

    // Toggles the Favorites category in the user's own mix
    fun loadCategories() {
        viewModelScope.launch {
            // The Favorites category is built from its collection id with the localized context.
            // It is appended when the mix lacks it.
            val favFakeCategory = CategoryManager.getCategory(CollectionType.Favorites.id, getContext())

            // Slugs with no matching category are dropped, so the rewritten mix holds only slugs
            // that resolve.
            val ownMix = withContext(Dispatchers.IO) {
                CategoryManager.getOwnMix()
                    .mapNotNull { ContentManager.getCategoryBySlug(it) }
            }

            // For example, a mix of [a, Favorites] becomes [a] and isFollowed becomes false. A mix
            // of [a] becomes [a, Favorites] and isFollowed becomes true.
            val isFollowed = ownMix.any { it.id == CollectionType.Favorites.id }

            val updatedMix = if (isFollowed) {
                trackCategoryUnfollowed(favFakeCategory)
                ownMix.filter { it.id != CollectionType.Favorites.id }
            } else {
                trackCategoryFollowed(favFakeCategory)
                ownMix + favFakeCategory
            }

            withContext(Dispatchers.Default) {
                CategoryManager.updateOwnMix(updatedMix)
            }

            // isFollowed is computed from the mix that was just written, not from a fresh read.
            uiState.update {
                it.copy(
                    isFollowed = updatedMix.any { cat -> cat.id == favFakeCategory.id }
                )
            }
        }
    }

    fun deleteQuotes(quotes: List<UserQuote>) {
        // With an empty list nothing is launched, so no analytics are sent and the selection stays
        // open.
        if (quotes.isEmpty()) return

        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                quotes.forEach { quote ->
                    QuoteHelper.addQuote(quote)
                }
            }

            // GoalsManager is notified once for each quote, so deleting 3 quotes makes 3 calls.
            repeat(quotes.size) {
                GoalsManager.onPremiumChanged(false)
            }

            AnalyticsManager.registerAction("Favorites - Remove Quote", mapOf("Suborigin" to "Select Mode", "Count" to quotes.size))
            uiState.update { it.copy(selection = it.selection.deactivate()) }

            refreshQuotes()
        }
    }


    fun clearSelection() {
        uiState.update { it.copy(selection = it.selection.deactivate()) }
    }

    fun startSelectMode() {
        AnalyticsManager.registerAction("Content List - Select Mode Started", mapOf("Origin" to "Favorites"))
        uiState.update { state ->
            state.copy(selection = state.selection.activate())
        }
    }

    fun setFilterKey(key: String) {
        // If the key is already selected it is removed, otherwise it is added.
        uiState.update { it.copy(selection = it.selection.toggleId(key)) }
    }

    fun setSortMode(mode: Int) {
        viewModelScope.launch {
            // The new mode goes to loadQuotes before it is stored, so sortType and quotes are
            // written together in one update.
            val filtered = loadQuotes(uiState.value.criteria, mode)
            uiState.update { it.copy(sortType = mode, quotes = filtered) }
        }
    }

    fun refreshQuotes() {
        viewModelScope.launch {
            val quotes = loadQuotes()
            val ownMix = withContext(Dispatchers.IO) {
                CategoryManager.getOwnMix()
                    .mapNotNull { ContentManager.getCategoryBySlug(it) }
            }
            // This is the same membership check that loadCategories uses, so the follow flag also
            // picks up changes made elsewhere.
            val isFollowed = ownMix.any { it.id == CollectionType.Favorites.id }

            // Intersecting with the loaded keys removes selected keys whose quotes are no longer
            // listed, for example after a deletion.
            uiState.update {
                it.copy(
                    quotes = quotes,
                    isLoading = false,
                    isFollowed = isFollowed,
                    selection = it.selection.intersectWith(quotes.map { quoteState -> QuoteUtils.getUniqueKey(quoteState.quote) }.toSet())
                )
            }
        }
    }

    /**
     * The default values are read from the state when the call is made, so callers get the current
     * search and sort unless they pass their own.
     */
    private suspend fun loadQuotes(
        filter: String = uiState.value.criteria,
        mode: Int = uiState.value.sortType
    ): List<QuoteState> = withContext(Dispatchers.Default) {
        var quotes: Collection<UserQuote> = QuoteUtils.fillPlaceholders(FavoritesManager.getFavorites()) { UsernameStore.getUsername() }

        // An empty filter keeps every favorite. Otherwise the match is a case-insensitive
        // substring test on the quote text.
        if (filter.isNotEmpty()) {
            quotes = quotes.filter { it.quote.contains(filter, ignoreCase = true) }
        }

        // Mode 0 sorts newest date first and mode 1 sorts oldest first. Any other value, such as 2
        // or -1, sorts alphabetically by text. The analytics events fire on every load, including
        // refreshes.
        val sorted = when (mode) {
            0 -> {
                AnalyticsManager.trackAction("Favorites Screen - Sort Addition Date")
                AnalyticsManager.trackAction("Favorites Screen - Sort Newest First")
                quotes.sortedWith { o1, o2 -> compareValues(o2.date, o1.date) }
            }

            1 -> {
                AnalyticsManager.trackAction("Favorites Screen - Sort Addition Date")
                AnalyticsManager.trackAction("Favorites Screen - Sort Oldest First")
                quotes.sortedWith { o1, o2 -> compareValues(o1.date, o2.date) }
            }

            else -> {
                AnalyticsManager.trackAction("Favorites - Sort Alphabetically")
                AnalyticsManager.trackAction("Favorites Screen - Sort Alphabetically")
                quotes.sortedWith { o1, o2 -> compareValues(o1.quote, o2.quote) }
            }
        }

        // The predicate accepts every quote, so the order set by the sort is kept.
        QuoteHelper.toQuoteStates(QuoteHelper.filterQuotes(sorted) { true })
    }
}
