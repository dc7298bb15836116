package app.topics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ContentManager
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State of the Topics screen: the category sections, the user's categories and the search.
 * One-off navigation goes out through [navigation].
 */
class CategoryViewModel : ViewModel() {

    private val state = MutableStateFlow(TopicsViewState())
    val uiState: StateFlow<TopicsViewState> = state

    private val events = MutableSharedFlow<NavigationEvent>(extraBufferCapacity = 8)
    val navigation: SharedFlow<NavigationEvent> = events

    private var searchJob: Job? = null

    init {
        load()
    }

    /** Loads the sections and the user's categories off the main thread. */
    fun load() {
        viewModelScope.launch {
            val (sections, userCategories) = withContext(Dispatchers.Default) {
                val sections = ContentManager.getVisibleCategories(AppContextHolder.getContext())
                    .map { CategorySection(it.name, it.categories) }
                    .filter { it.categories.isNotEmpty() }
                sections to ContentManager.getCategories()
            }
            state.update { it.copy(sections = sections, userCategories = userCategories) }
        }
    }

    fun onSearchClicked() {
        state.update { it.copy(screenState = CategoryMode.Search) }
    }

    fun onSearchInputChanged(query: String) {
        state.update { it.copy(searchResult = it.searchResult.copy(criteria = query)) }
        performSearch(query)
    }

    /** A blank query clears the results; otherwise the categories and quotes matching it are listed. */
    fun performSearch(query: String) {
        searchJob?.cancel()
        if (query.isBlank()) {
            state.update { it.copy(searchResult = TopicsSearchResult(criteria = query)) }
            return
        }
        searchJob = viewModelScope.launch {
            val (categories, quotes) = withContext(Dispatchers.Default) {
                ContentManager.searchQuotes(query) to QuotesManager.searchQuotes(query)
            }
            state.update { it.copy(searchResult = TopicsSearchResult(criteria = query, categories = categories, quotes = quotes)) }
        }
    }

    fun onSearchClosed() {
        searchJob?.cancel()
        state.update { it.copy(screenState = CategoryMode.Default, searchResult = TopicsSearchResult.getEmpty()) }
    }

    /** Opens the quotes search for the current criteria. */
    fun onQuotesClick() {
        events.tryEmit(NavigationEvent.OpenSearch(state.value.searchResult.criteria))
    }

    fun onUnlockClicked() {
        events.tryEmit(NavigationEvent.OpenPaywall(TOPICS_PREMIUM_SOURCE))
    }

    fun onEditTopicsClicked(): Job = viewModelScope.launch {
        events.emit(NavigationEvent.OpenSelectorTopics(state.value.userCategories))
    }

    /** A locked (non free) category opens the paywall for users without premium. */
    fun onCategoryClicked(category: Category) {
        if (!category.isFree && !SettingsManager.isPremium()) {
            events.tryEmit(NavigationEvent.OpenPaywall(TOPICS_PREMIUM_SOURCE))
        } else {
            events.tryEmit(NavigationEvent.OpenMiniMain(category))
        }
    }

    /** One of the user's lists: its quotes open when it holds some, else [onEmpty] gets it (the empty page). */
    fun onUserCategoryClicked(list: CollectionNormalizer, onEmpty: (CollectionNormalizer) -> Unit): Job = viewModelScope.launch {
        val hasQuotes = withContext(Dispatchers.Default) { QuotesManager.getCategoryQuotes(list.type.id).isNotEmpty() }
        if (hasQuotes) events.emit(NavigationEvent.OpenUserCategory(list.type)) else onEmpty(list)
    }

    fun onCloseClicked() {
        events.tryEmit(NavigationEvent.Dismiss)
    }

    companion object {
        const val SCREEN_NAME = "Topics"
        private val TOPICS_PREMIUM_SOURCE = premium.PremiumSource(SCREEN_NAME)
    }
}
