/*
 * Keeps the screen state for a user's own quotes and changes it in response to UI calls. It loads,
 * filters and sorts quotes on the IO dispatcher, and deletes them the same way. It tracks whether
 * the Own category is in the stored mix, manages a multi-select, and logs analytics for each
 * action. Every path ends by writing a copied OwnScreenState into one MutableStateFlow, and most
 * mutating paths end with loadQuotesThen. Search terms travel through a shared flow that is
 * debounced before quotes are reloaded.
 */
package app.menu.own

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.CollectionType
import app.model.QuoteState
import app.model.getUniqueKey
import app.quotes2.sortQuotes
import app.utils.wrapContext
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.CategoryProvider
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.model.Category
import com.velmerel.model.UserQuote
import goals.GoalsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.abtest.cache.FeatureFlag
import app.abtest.cache.ParameterFlags

class OwnViewModel : ViewModel() {

    /**
     * The redesign flag is read once, when the view model is built, so flipping the feature flag
     * later does not change an existing screen.
     */
    private val _uiState = MutableStateFlow(
        OwnScreenState(
            isRedesign = ParameterFlags.isEnabled(FeatureFlag.ContentListRedesign)
        )
    )
    /**
     * Has no replay and no buffer, so emit suspends until the collector started in observeQuotes
     * takes each term.
     */
    private val searchEvents = MutableSharedFlow<String>()

    val uiState: StateFlow<OwnScreenState>
        get() = _uiState

    /**
     * Both calls launch coroutines and return at once: the first load and the search collector run
     * independently.
     */
    init {
        loadQuotesThen()
        observeQuotes()
    }

    private fun trackCategoryFollowed(category: Category) {
        AnalyticsManager.registerAction(
            "Own Quotes Screen - Category Followed", mapOf(
                "Origin" to "Own Quotes Screen",
                "Category" to category.id,
            )
        )
        AnalyticsManager.registerAction(
            "Category Touched", mapOf(
                "Origin" to "Own Quotes Screen",
                "Category" to category.id,
            )
        )
        AnalyticsManager.registerAction(
            "Selected Category", mapOf(
                "Origin" to "Own Quotes Screen",
                "Category" to category.id,
            )
        )
    }

    private fun trackCategoryUnfollowed(category: Category) {
        AnalyticsManager.registerAction(
            "Own Quotes Screen - Category Unfollowed", mapOf(
                "Origin" to "Own Quotes Screen",
                "Category" to category.id,
            )
        )
    }

    /**
     * Both events get the same lowercased term and result count, so "Love" with 3 matches is
     * logged as "love" and "3" twice.
     */
    private fun trackSearch(term: String, list: List<QuoteState>) {
        val term = term.lowercase()
        AnalyticsManager.registerAction(
            "Searched Own",
            mapOf(
                "Text" to term,
                "Results" to list.size.toString(),
            )
        )
        AnalyticsManager.registerAction(
            "Own Quotes Screen - Word Searched", mapOf(
                "Text" to term,
                "Results" to list.size.toString(),
            )
        )

    }

    /**
     * Reads the current sort type and search text through loadQuotes' defaults, so a reload keeps
     * whatever filter and order the screen shows. onLoaded runs only after the new state has been
     * published.
     */
    fun loadQuotesThen(onLoaded: () -> Unit = {}) {
        viewModelScope.launch {
            val list = loadQuotes()
            val ownMix = withContext(Dispatchers.IO) {
                CategoryManager.getOwnMix().mapNotNull { CategoryProvider.getCategoryBySlug(it) }
            }
            _uiState.update {
                it.copy(
                    quotes = list,
                    isLoading = false,
                    isFollowed = ownMix.any { category -> category.id == CollectionType.Own.id },
                    selection = it.selection.intersectWith(list.map { entry -> entry.quote.getUniqueKey() }
                        .toSet())
                )
            }
            onLoaded()
        }
    }

    /**
     * On an empty list nothing happens: no analytics, no selection change and no reload.
     */
    private suspend fun deleteQuotes(quotes: List<UserQuote>, suborigin: String) {
        if (quotes.isEmpty()) return

        withContext(Dispatchers.IO) {
            quotes.forEach { quote ->
                RaltaTorManager.removeQuote(quote)
            }
        }

        AnalyticsManager.registerAction(
            "Add Your Own - Remove Quote",
            mapOf(
                "Suborigin" to suborigin,
                "Count" to quotes.size
            )
        )

        val ownQuoteCount = withContext(Dispatchers.IO) {
            RaltaTorManager.count()
        }
        // When the last own quote is gone, the Own category is taken out of the followed mix.
        if (ownQuoteCount == 0) {
            removeOwnCategoryIfEmpty()
        }
        _uiState.update {
            it.copy(selection = it.selection.deactivate())
        }
        loadQuotesThen()
    }

    // Unfollows the Own category (if followed) and marks the screen as not followed.
    private suspend fun removeOwnCategoryIfEmpty() {
        val ownMix = withContext(Dispatchers.IO) {
            CategoryManager.getOwnMix().mapNotNull { CategoryProvider.getCategoryBySlug(it) }
        }
        if (ownMix.any { it.id == CollectionType.Own.id }) {
            trackCategoryUnfollowed(CategoryManager.getCategory(CollectionType.Own.id, getAppContext()))
            withContext(Dispatchers.Default) {
                CategoryManager.saveOwnMix(ownMix.filter { it.id != CollectionType.Own.id }.map { it.id })
                CategoryManager.refreshOwnMix()
            }
        }
        _uiState.update {
            it.copy(isFollowed = false)
        }
    }

    /**
     * Matching is a case-insensitive substring test on the quote text, so "sun" keeps "Sunrise"
     * and "unsung". An empty criteria keeps every quote, and the result is sorted in both cases.
     */
    private fun filterQuotes(list: List<UserQuote>, searchCriteria: String, sortIndex: Int): List<UserQuote> {
        var result = list
        if (searchCriteria.isNotEmpty()) {
            result = list.filter { it.quote.contains(searchCriteria, ignoreCase = true) }
        }
        return result.sortQuotes(sortIndex)
    }

    /**
     * Default arguments are evaluated at call time from the current state, and reading, filtering,
     * sorting and annotating all run on the IO dispatcher.
     */
    private suspend fun loadQuotes(
        sortIndex: Int = _uiState.value.sortType,
        searchCriteria: String = _uiState.value.searchCriteria,
    ): List<QuoteState> = withContext(Dispatchers.IO) {
        QuoteHelper.annotateQuotes(QuoteHelper.buildPickerItems(
            filterQuotes(
                RaltaTorManager.getAllQuotes(),
                searchCriteria,
                sortIndex
            )
        ))
    }

    @OptIn(FlowPreview::class)
    private fun observeQuotes() {
        viewModelScope.launch {
            // distinctUntilChanged runs before debounce, so a repeated identical term is dropped
            // at once. debounce(300) then passes a term only after 300 ms with no newer one, so
            // typing "a" and then "ab" within that window loads and logs only "ab".
            searchEvents
                .distinctUntilChanged()
                .debounce(300)
                .map { term ->
                    val list = loadQuotes(sortIndex(), term)
                    trackSearch(term, list)
                    list
                }
                .collect { list ->
                    _uiState.update { it.copy(quotes = list) }
                }
        }
    }

    /**
     * Membership is decided from the stored mix, reread here, not from uiState.isFollowed.
     * isFollowed is then derived from the list that was saved.
     */
    fun toggleOwnCategory() {
        viewModelScope.launch {
            val category = CategoryManager.getCategory(CollectionType.Own.id, getAppContext())
            val currentCategories = withContext(Dispatchers.IO) {
                CategoryManager.getOwnMix().mapNotNull { CategoryProvider.getCategoryBySlug(it) }
            }
            val isCurrentlySelected = currentCategories.any { it.id == CollectionType.Own.id }

            val updatedCategories = if (!isCurrentlySelected) {
                trackCategoryFollowed(category)
                currentCategories + category
            } else {
                trackCategoryUnfollowed(category)
                currentCategories.filter { it.id != CollectionType.Own.id }
            }
            withContext(Dispatchers.Default) {
                CategoryManager.saveOwnMix(updatedCategories.map { it.id })
            }
            _uiState.update { it.copy(isFollowed = updatedCategories.any { entry -> entry.id == category.id }) }
        }
    }

    fun removeQuote(quote: UserQuote) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                RaltaTorManager.removeQuote(quote)
            }
            val ownQuoteCount = withContext(Dispatchers.IO) {
                RaltaTorManager.count()
            }
            // toggleOwnCategory launches its own coroutine, so it runs alongside the reload below
            // and is not awaited.
            if (ownQuoteCount == 0 && _uiState.value.isFollowed) {
                toggleOwnCategory()
            }
            loadQuotesThen()
        }
    }

    /**
     * Deletes the given quotes and logs them under the "Select Mode" suborigin.
     */
    fun selectQuotes(quotes: List<UserQuote>) {
        viewModelScope.launch {
            deleteQuotes(quotes, "Select Mode")
        }
    }

    /**
     * searchCriteria is updated right away, so the text field reflects input immediately. The
     * quote list changes only once the debounced collector reloads.
     */
    fun search(value: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(searchCriteria = value) }
            searchEvents.emit(value)
        }
    }

    fun clearSelection() {
        _uiState.update {
            it.copy(selection = it.selection.deactivate())
        }
    }

    fun startSelectMode() {
        AnalyticsManager.registerAction(
            "Content List - Select Mode Started",
            mapOf(
                "Origin" to "My Own"
            )
        )
        _uiState.update {
            it.copy(selection = it.selection.activate())
        }
    }

    /**
     * Adds or removes the given key in the selection through toggleId. No sort state is touched.
     */
    fun setSortKey(key: String) {
        _uiState.update { it.copy(selection = it.selection.toggleId(key)) }
    }

    fun sortQuotes(sortIndex: Int) {
        // Indices other than 0 to 2 log no event but still reload and are stored as the sort type.
        when (sortIndex) {
            0 -> {
                AnalyticsManager.trackScreenEvent("Own Quotes Screen - Sort Addition Date")
                AnalyticsManager.trackScreenEvent("Own Quotes Screen - Sort Newest First")
            }

            1 -> {
                AnalyticsManager.trackScreenEvent("Own Quotes Screen - Sort Addition Date")
                AnalyticsManager.trackScreenEvent("Own Quotes Screen - Sort Oldest First")
            }

            2 -> {
                AnalyticsManager.trackScreenEvent("Add Your Own - Sort Alphabetically")
                AnalyticsManager.trackScreenEvent("Own Quotes Screen - Sort Alphabetically")
            }
        }
        viewModelScope.launch {
            _uiState.update {
                // loadQuotes keeps the current search text, so re-sorting does not clear a filter.
                it.copy(quotes = loadQuotes(sortIndex), sortType = sortIndex)
            }
        }
    }

    /**
     * Only quotes in the currently loaded list are checked against the selection, so a selected
     * key hidden by the search filter is not returned.
     */
    fun getSelectedQuotes(): List<UserQuote> {
        val state = _uiState.value
        return state.quotes.map { it.quote }.filter { state.selection.containsId(it.getUniqueKey()) }
    }

    fun setQuoteChecked(quoteId: String, checked: Boolean) {
        _uiState.update {
            // Matches on quote.id rather than the unique key used by the selection, and updates
            // every entry with that id.
            val updated = it.quotes.map { entry ->
                if (entry.quote.id == quoteId) {
                    entry.copy(isInCollection = checked)
                } else {
                    entry
                }
            }
            it.copy(quotes = updated)
        }
    }

    /**
     * Does no adding itself. It logs the count the caller passes in, leaves select mode and
     * reloads.
     */
    fun addSelectedToCollection(count: Int) {
        // Emit analytics event with count
        AnalyticsManager.registerAction(
            "Add Your Own - Add To Collection",
            mapOf(
                "Suborigin" to "Select Mode",
                "Count" to count
            )
        )

        _uiState.update {
            it.copy(selection = it.selection.deactivate())
        }
        loadQuotesThen()
    }

    fun deleteAll() {
        viewModelScope.launch {
            // Fetches every stored quote, ignoring the search filter, so quotes hidden by a search
            // are deleted too.
            val quotes = withContext(Dispatchers.IO) {
                RaltaTorManager.getAllQuotes()
            }
            // Clearing the search text before deleting makes the reload inside deleteQuotes load
            // unfiltered.
            _uiState.update { it.copy(searchCriteria = "") }

            deleteQuotes(quotes, "Delete All")
        }
    }

    fun toggleQuoteSelection(quoteState: QuoteState) {
        viewModelScope.launch {
            // isFavorite is the state captured when the UI made the call, and GoalsManager is told
            // the opposite value, which is the status after the toggle.
            if (quoteState.isFavorite) {
                QuoteHelper.removeQuote(quoteState.quote)
            } else {
                QuoteHelper.addQuote(quoteState.quote)
            }
            GoalsManager.onPremiumChanged(!quoteState.isFavorite)

            // Re-annotates the quotes already on screen instead of reloading from storage, so the
            // current filter and order stay as they are.
            val quotes = _uiState.value.quotes.map { it.quote }
            val annotated = QuoteHelper.annotateQuotes(QuoteHelper.buildPickerItems(quotes))

            _uiState.update {
                it.copy(quotes = annotated)
            }
        }
    }

    private fun sortIndex() = _uiState.value.sortType

    /**
     * Wraps the application context from AppContextHolder before it is handed to
     * CategoryManager.getCategory.
     */
    private fun getAppContext(): Context = wrapContext(AppContextHolder.getAppContext())
}
