/*
 * Holds the state of a screen where the user picks quote categories, and exposes it as a StateFlow
 * of SelectorMixState. The chosen categories live only in the SavedStateHandle under
 * EXTRA_CATEGORIES: each action reads that list, writes a new one, then rebuilds the shown
 * sections, editable categories and select-all flags from it. Init loads sections and editor
 * categories in parallel and reloads them whenever the premium flow reports true. It then sends
 * typed queries through a debounced search that runs only in search mode. Blocked actions are
 * reported as a UiAction code that the screen shows and later clears.
 */
package app.ui.state

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.CategoryPredicates
import app.model.Section
import app.utils.AppConstants
import app.utils.toArrayList
import com.velmerel.managers.CollectionsManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * The saved state handle is both the input (EXTRA_FROM, restored selection) and the only store of
 * the current selection.
 */
class CategoryEditorViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val state: MutableStateFlow<SelectorMixState> = MutableStateFlow(SelectorMixState())
    val uiState: StateFlow<SelectorMixState> = state

    /**
     * Both lists are replaced whole by setSections and setCategories and are read by every rebuild
     * and search; they stay empty until the first load finishes.
     */
    private var sections: List<Section> = emptyList()
    private var categories: List<Category> = emptyList()
    /**
     * A missing EXTRA_FROM value gives false, so flashcard filtering applies only when the caller
     * passed exactly "flashcards".
     */
    private val fromFlashcards: Boolean = savedStateHandle.get<String>(AppConstants.EXTRA_FROM) == "flashcards"

    /**
     * The last query is replayed, so one typed before the collector at the end of init starts is
     * still applied.
     */
    private val searchQueries = MutableSharedFlow<String>(replay = 1)

    init {
        // Runs before any content is loaded, so canSelectAll already reflects a selection restored
        // from saved state.
        compareAndUpdate {
            it.copy(
                isFlashcardsPicker = fromFlashcards,
                canSelectAll = getSelectedCategories().isEmpty()
            )
        }
        // The premium collector and the search collector are started inside this coroutine, so
        // neither begins until the first sections and categories have been applied.
        viewModelScope.launch {
            val sectionsDeferred = async {
                withContext(Dispatchers.Default) {
                    val raw = ContentManager.getCategoriesWithQuotes()
                    filterVisibleSections(raw)
                }
            }
            val categoriesDeferred = async {
                withContext(Dispatchers.Default) {
                    ContentManager.getCategoriesForEditor()
                }
            }
            // Sections are awaited and published before categories, so the state is rebuilt twice
            // and may briefly show sections with an empty editable list.
            val firstSections = sectionsDeferred.await()
            setSections(firstSections)
            val firstCategories = categoriesDeferred.await()
            setCategories(firstCategories)

            // Reload the content once the user becomes premium
            launch {
                // Each true emission repeats the full load, so sections and editable categories
                // are refetched with premium content; false emissions are ignored.
                SettingsManager.getPremiumFlowState().collect { premium ->
                    if (!premium) return@collect
                    val sectionsAsync = async {
                        withContext(Dispatchers.Default) {
                            val raw = ContentManager.getCategoriesWithQuotes()
                            filterVisibleSections(raw)
                        }
                    }
                    val categoriesAsync = async {
                        withContext(Dispatchers.Default) {
                            ContentManager.getCategoriesForEditor()
                        }
                    }

                    val updatedSections = sectionsAsync.await()
                    setSections(updatedSections)
                    val updatedCategories = categoriesAsync.await()
                    setCategories(updatedCategories)
                }
            }

            // The filter drops queries unless isSearching is set, so text typed outside search
            // mode changes nothing. searchCriteria is updated at once for the text field, while
            // the search itself waits for 300 ms of quiet. For example, if "lo" and then "lov"
            // arrive within 300 ms, only "lov" is searched.
            searchQueries
                .filter { isLoading() }
                .onEach { query -> compareAndUpdate { it.copy(searchCriteria = query) } }
                .debounce(300)
                .map { query -> query to searchCategories(query) }
                .onEach { (query, items) -> updateSearch(query, items) }
                .collect()
        }
    }

    /**
     * Retries until no other thread changed the state between the read and the swap, so block may
     * run more than once and must only build a new value.
     */
    private inline fun compareAndUpdate(block: (SelectorMixState) -> SelectorMixState) {
        while (true) {
            val old = state.value
            if (state.compareAndSet(old, block(old))) break
        }
    }

    /**
     * The checks run in order and the first one that matches stops the toggle: an empty favorites
     * list, an empty own list, a locked collection with no quotes, then the premium gate for a
     * paid category outside a free-content country.
     */
    private fun toggleCategory(category: Category) {
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                if (CategoryPredicates.isFavorites(category) && FavoritesManager.getFavoritesSize() == 0) {
                    compareAndUpdate { it.copy(action = UiAction(value = "empty_favorites")) }
                    return@withContext
                }

                if (CategoryPredicates.isOwn(category) && RaltaTorManager.count() == 0) {
                    compareAndUpdate { it.copy(action = UiAction(value = "empty_own")) }
                    return@withContext
                }

                if (CategoryPredicates.isLocked(category)) {
                    val quotesCount = countQuotes(category.title.orEmpty())
                    if (quotesCount == 0) {
                        compareAndUpdate { it.copy(action = UiAction(value = "empty_collection")) }
                        return@withContext
                    }
                }

                val isPremium = SettingsManager.isPremium()
                if (!isPremium && !category.isFree && !ContentManager.isFreeContentCountry()) {
                    compareAndUpdate { it.copy(action = UiAction(value = "require_premium")) }
                } else {
                    // The read, toggle and save of the selection are done as one step under this
                    // lock, so two toggles running at once on Default threads cannot both read the
                    // same old list and lose a change.
                    synchronized(this@CategoryEditorViewModel) {
                        val selectedItems = getSelectedCategories()
                        // Membership is by id. With [A, B] selected, clicking B gives [A], and
                        // clicking C gives [A, B, C].
                        val newItems = if (selectedItems.map { it.id }.contains(category.id)) {
                            selectedItems.filter { it.id != category.id }
                        } else {
                            selectedItems + category
                        }
                        saveCategories(newItems)
                        updateState()
                    }
                }
            }
        }
    }

    private fun updateState() {
        val selectedIds = getSelectedCategories().map { it.id }.toSet()
        val updatedEditable = categories.map { it.copy(isSelected = it.id in selectedIds) }
        compareAndUpdate { current ->
            val source = if (current.isSearching) current.items else sections
            current.copy(
                items = source.map { CategoryMerger.updateCategories(it as Section, getSelectedCategories()) },
                editableUserCategories = updatedEditable,
                allWordsSelected = getSelectedCategories().isEmpty(),
                canSelectAll = getSelectedCategories().isEmpty(),
            )
        }
    }

    /**
     * This has a side effect: the first non-free item sets the require_premium action and returns
     * true. Premium users and free-content countries always pass.
     */
    private fun requiresPremium(newItems: List<Category>): Boolean {
        if (SettingsManager.isPremium()) return false
        if (ContentManager.isFreeContentCountry()) return false
        newItems.forEach {
            if (it.isFree.not()) {
                compareAndUpdate { s -> s.copy(action = UiAction(value = "require_premium")) }
                return true
            }
        }
        return false
    }

    private fun setCategories(items: List<Category>) {
        categories = items
        updateState()
    }

    private fun setSections(items: List<Section>) {
        sections = items
        updateState()
    }

    private fun searchCategories(query: String): List<Category> {
        // Editable categories from the sections come before the editor categories, so when ids
        // clash distinctBy keeps the section version.
        val categories = sections
            .flatMap { it.categories }
            .filter { it.isEditable }
            .plus(this.categories)
            .distinctBy { it.id }

        return if (query.isEmpty()) {
            categories
        } else {
            // Matching is a case-insensitive substring test; a null title counts as empty, so it
            // matches no non-empty query.
            categories
                .filter { it.title.orEmpty().contains(query, ignoreCase = true) }
        }
    }

    private suspend fun countQuotes(collectionName: String) = withContext(Dispatchers.IO) {
        // A collection that is not found counts as zero quotes.
        CollectionsManager.getCollectionByName(collectionName)?.quotes().orEmpty().size
    }

    /**
     * Reads the saved selection again for each category so the marks match what is stored right
     * now.
     */
    private fun markSelected(items: List<Category>) = items.map { category ->
        category.copy(isSelected = getSelectedCategories().any { it.id == category.id })
    }

    private fun filterVisibleSections(items: List<Section>): List<Section> {
        // Only a flashcards caller loses default categories; a section keeps its place even when
        // every category in it is filtered out.
        if (!fromFlashcards) return items
        return items.map { section ->
            section.copy(categories = section.categories.filterNot { CategoryPredicates.isDefaultCategory(it) })
        }
    }

    /**
     * An empty query restores the full sections view. Any other query shows one untitled section
     * that holds the marked matches.
     */
    private fun updateSearch(query: String, filteredSections: List<Category>) {
        val selectedIds = getSelectedCategories().map { it.id }.toSet()
        val updatedEditable = categories.map { it.copy(isSelected = it.id in selectedIds) }
        compareAndUpdate { current ->
            if (query.isEmpty()) {
                current.copy(
                    items = sections.map { CategoryMerger.updateCategories(it, getSelectedCategories()) },
                    editableUserCategories = updatedEditable,
                    searchCriteria = query,
                    allWordsSelected = getSelectedCategories().isEmpty(),
                )
            } else {
                val items = listOf(Section("", markSelected(filteredSections)))
                current.copy(
                    items = items,
                    editableUserCategories = updatedEditable,
                    searchCriteria = query,
                    allWordsSelected = getSelectedCategories().isEmpty(),
                )
            }
        }
    }

    fun clearSelection() {
        saveCategories(emptyList())
        updateState()
    }

    /**
     * isSearching is set before "" is emitted so the search filter lets the empty query through;
     * after the debounce it restores all sections.
     */
    fun resetSearch() {
        viewModelScope.launch {
            compareAndUpdate { it.copy(isSearching = true) }
            searchQueries.emit("")
        }
    }

    fun onCategoryClicked(categoryMixItem: Category) = toggleCategory(categoryMixItem)

    /**
     * Works as a toggle: with nothing selected it selects every editable section category plus the
     * editor categories, unless the premium gate blocks that; otherwise it clears the selection.
     */
    fun saveSelection() {
        if (getSelectedCategories().isEmpty()) {
            val items = sections
                .flatMap { it.categories }
                .filter { it.isEditable }
                .plus(categories)
                .distinctBy { it.id }
            if (requiresPremium(items)) return
            saveCategories(items)
        } else {
            saveCategories(emptyList())
        }
        updateState()
    }

    fun onSearchTextChanged(text: String) {
        // Emits from a coroutine; with replay set, the latest text survives until the collector
        // starts.
        viewModelScope.launch { searchQueries.emit(text) }
    }

    fun selectSection(section: Section) {
        if (requiresPremium(section.categories)) return
        // Existing entries come first, so a category already selected keeps its stored copy when
        // its section is added.
        val selectedItems = getSelectedCategories()
            .plus(section.categories)
            .distinctBy { it.id }
        saveCategories(selectedItems)
        updateState()
    }

    fun saveCategories(value: List<Category>) {
        // The selection is stored as an ArrayList under EXTRA_CATEGORIES, and
        // getSelectedCategories reads the same key back.
        savedStateHandle[AppConstants.EXTRA_CATEGORIES] = value.toArrayList()
    }

    /**
     * Leaves search mode and clears the criteria, so later queries are dropped by the search
     * filter until resetSearch turns it on again.
     */
    fun updateSections() {
        val selectedIds = getSelectedCategories().map { it.id }.toSet()
        val updatedEditable = categories.map { it.copy(isSelected = it.id in selectedIds) }
        compareAndUpdate {
            it.copy(
                items = sections.map { s -> CategoryMerger.updateCategories(s, getSelectedCategories()) },
                editableUserCategories = updatedEditable,
                isSearching = false,
                searchCriteria = "",
                allWordsSelected = getSelectedCategories().isEmpty(),
            )
        }
    }

    fun getQuoteCategories(): List<Category> {
        var quoteCategories = getSelectedCategories()
        if (quoteCategories.isEmpty()) {
            // Only when nothing is selected: falls back to every section category whose id
            // contains "quotes", deduplicated by id.
            quoteCategories = sections.flatMap { it.categories }.distinctBy { it.id }
                .filter { it.id.contains("quotes") }
        }
        return quoteCategories
    }

    fun dismissPremium() {
        // Clears any pending action, not only a premium prompt.
        compareAndUpdate { it.copy(action = null) }
    }

    fun getSelectedCategories(): List<Category> =
        savedStateHandle.get<List<Category>>(AppConstants.EXTRA_CATEGORIES) ?: emptyList()

    /**
     * Returns the isSearching flag; the search pipeline uses it as its gate.
     */
    private fun isLoading() = state.value.isSearching
}
