/*
 * Backs a category picker screen by loading sections and the full category list, keeping the
 * user's selection in SavedStateHandle, and publishing one SelectorTopicsState through a
 * StateFlow. Every change goes through refreshState or applySearch, and both rebuild the items
 * from the cached sections or search results, the selection read back from SavedStateHandle, and
 * the muted filter. Search text passes through a debounced flow, and toggles pass through a chain
 * of gates. Any gate that blocks a toggle sets a one-shot UiAction, which the UI clears with
 * resetState.
 */
package app.tellario

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.Section
import app.model.isCollections
import com.velmerel.model.isFavorites
import app.model.isMood
import com.velmerel.model.isOwn
import com.velmerel.model.isPinned
import app.ui.state.UiAction
import app.utils.AppConstants
import app.utils.toArrayList
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ContentManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.RaltaTorManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.muted.MutedCategoryFilter
import com.velmerel.managers.muted.MutedContentManager
import com.velmerel.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TellaRioViewModel(
    private val savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * Only this class writes to the state; the UI sees it read-only through state.
     */
    private val categoriesState = MutableStateFlow(SelectorTopicsState())
    val state: StateFlow<SelectorTopicsState> = categoriesState

    /**
     * sections holds the grouped categories shown when no search is active, and allCategories
     * holds the flat list used for editing and searching.
     */
    private var sections: List<Section> = emptyList()
    private var allCategories = listOf<Category>()
    /**
     * With replay = 1, text emitted before the search collector starts is not lost, but only the
     * latest value is replayed.
     */
    private val searchQueries = MutableSharedFlow<String>(replay = 1)

    // Filtro de categorías silenciadas. Se carga en IO al arrancar; hasta entonces se asume
    // "sin silenciadas".
    private var mutedFilter: MutedCategoryFilter = MutedCategoryFilter(emptyList())

    init {
        viewModelScope.launch {
            // The muted filter is read before the first refresh, so the initial items already hide
            // muted categories.
            mutedFilter = withContext(Dispatchers.IO) { MutedContentManager.currentState }
            // Both loads start at once and run in parallel on Default; sections are applied before
            // allCategories, and each setter refreshes the state.
            val categoriesWithQuotesDeferred =
                async { withContext(Dispatchers.Default) { ContentManager.getCategoriesWithQuotes() } }
            val allCategoriesDeferred =
                async { withContext(Dispatchers.Default) { ContentManager.getAllCategories() } }

            setSections(categoriesWithQuotesDeferred.await())
            setAllCategories(allCategoriesDeferred.await())
            // This child launch keeps the premium collector from blocking the search pipeline
            // below it while the premium flow stays open.
            launch {
                SettingsManager.getPremiumFlowState().collect { isPremium ->
                    if (isPremium) {
                        // When premium turns on, both lists are fetched again, because the content
                        // returned may depend on premium status.
                        val categoriesWithQuotesDeferred =
                            async { withContext(Dispatchers.Default) { ContentManager.getCategoriesWithQuotes() } }
                        val allCategoriesDeferred =
                            async { withContext(Dispatchers.Default) { ContentManager.getAllCategories() } }
                        setSections(categoriesWithQuotesDeferred.await())
                        setAllCategories(allCategoriesDeferred.await())
                    }
                }
            }

            // Búsqueda con debounce: la query se refleja al instante en searchCriteria y el
            // filtrado solo se aplica a la última query tras 300 ms sin cambios.
            searchQueries
                .onEach { query ->
                    categoriesState.update { it.copy(searchCriteria = query) }
                }
                .debounce(300)
                .map { query -> query to searchCategories(query) }
                .onEach { (query, filtered) -> applySearch(query, filtered) }
                .collect()
        }
    }

    /**
     * The selection is matched by id, so a stored copy of a category with stale fields still marks
     * the fresh copy as selected.
     */
    private fun refreshState() {
        val selectedCategories = getSelectedCategories()
        val selectedIds = selectedCategories.map { it.id }.toSet()
        val editableCategories = allCategories.map {
            it.copy(isSelected = selectedIds.contains(it.id))
        }

        categoriesState.update {
            // Con una búsqueda activa se recalculan los resultados mostrados; si no, las secciones.
            val sourceSections = if (it.isSearching) it.items else sections
            val categoriesOfSections =
                sourceSections.map { section ->
                    // 1) Aplica la selección actual a la sección.
                    val withSelection = applyCategories(section, selectedCategories)
                    // 2) Último filtro: ocultar categorías silenciadas salvo seleccionadas.
                    filterSection(withSelection)
                }
            it.copy(
                items = categoriesOfSections,
                editableUserCategories = editableCategories,
                canSelectAll = selectedCategories.isEmpty(),
                mutedCategoryIds = collectMutedIds(),
            )
        }
    }

    private fun trackCategoryFollowed(category: Category) {
        AnalyticsManager.registerAction(
            "Followed Categories Screen - Category Followed",
            mapOf(
                "Origin" to "Followed Categories Screen",
                "Category" to category.id,
            ),
        )
        AnalyticsManager.trackEvent(
            event = "Category Touched",
            params = mapOf(
                "Category" to category.id,
            ),
        )
        AnalyticsManager.trackEvent(
            event = "Selected Category",
            params = mapOf(
                "Category" to category.id,
            ),
        )
    }

    private fun trackCategoryUnfollowed(category: Category) {
        AnalyticsManager.registerAction(
            "Followed Categories Screen - Category Unfollowed",
            mapOf(
                "Origin" to "Followed Categories Screen",
                "Category" to category.id,
            ),
        )
    }

    /**
     * The list is replaced whole; a later load overwrites the earlier one rather than merging with
     * it.
     */
    private fun setAllCategories(categories: List<Category>) {
        this.allCategories = categories
        refreshState()
    }

    private fun setSections(sections: List<Section>) {
        this.sections = sections
        refreshState()
    }

    /**
     * Oculta las categorías silenciadas salvo las seleccionadas. Nunca toca isSelected ni isEditable.
     */
    private fun filterSection(section: Section): Section {
        if (mutedFilter.isEmpty()) return section
        val filtered = section.categories.filter { it.isSelected || !mutedFilter.matches(it.id) }
        return section.copy(categories = filtered)
    }

    /**
     * IDs de las categorías de [sections] que están silenciadas. Alimenta
     * SelectorTopicsState.mutedCategoryIds y se recalcula en cada [refreshState].
     */
    private fun collectMutedIds(): Set<String> {
        // When nothing is muted, the section walk is skipped and an empty set is returned.
        if (mutedFilter.isEmpty()) return emptySet()
        // Only categories inside sections are checked, so a muted id that exists only in
        // allCategories is not reported.
        return sections.flatMap { it.categories }
            .map { it.id }
            .filter { mutedFilter.matches(it) }
            .toSet()
    }

    /**
     * Cálculo del resultado de búsqueda: solo lee estado ya cargado (sections, allCategories,
     * selección) y no toca la UI.
     */
    private fun searchCategories(query: String): List<Category> {
        // These come first in the concatenation below, so when an id is duplicated, distinctBy
        // keeps the section copy over the allCategories copy.
        val selectedOrFavoriteCategories = sections
            .flatMap { it.categories }
            .filter { it.isEditable }
        val selectedIds = getSelectedCategories().map { it.id }.toSet()
        val fromAllCategories = (selectedOrFavoriteCategories + allCategories)
            .distinctBy { it.id }
            // Ocultar categorías silenciadas salvo las seleccionadas también en la búsqueda.
            .filter { !mutedFilter.matches(it.id) || it.id in selectedIds }
        // An empty query returns the whole de-duplicated, muted-filtered list.
        return if (query.isEmpty()) {
            fromAllCategories
        } else {
            // The match is a case-insensitive substring test, so "lov" matches "Love Quotes"; a
            // category with a null title never matches.
            fromAllCategories.filter { category ->
                category.title?.contains(query, ignoreCase = true) ?: false
            }
        }
    }

    private fun getTerms(categories: List<Category>): List<Category> {
        val selectedCategories = getSelectedCategories()
        // Membership here uses Category equality rather than an id comparison, unlike the other
        // selection checks in this class.
        return categories.map { category -> category.copy(isSelected = category in selectedCategories) }
    }

    private fun applySearch(searchCriteria: String, filtered: List<Category>) {
        val selectedCategories = getSelectedCategories()
        val selectedIds = selectedCategories.map { it.id }.toSet()
        val allCategoriesSelected = allCategories.map { it.copy(isSelected = it.id in selectedIds) }

        // Without a search, show all categories organized by sections
        categoriesState.update {
            // An empty query restores the sectioned view and the editable list, and the filtered
            // list is ignored.
            if (searchCriteria.isEmpty()) {
                val categoriesWithSelection = sections.map { section ->
                    applyCategories(section, selectedCategories)
                }
                it.copy(
                    items = categoriesWithSelection.map { section -> filterSection(section) },
                    editableUserCategories = allCategoriesSelected,
                    searchCriteria = searchCriteria,
                    canSelectAll = selectedCategories.isEmpty(),
                )
            } else {
                // Search results are flattened into one unnamed section, so the UI renders them
                // with the same list layout as normal sections.
                it.copy(
                    items = listOf(
                        Section(
                            name = "",
                            categories = getTerms(filtered),
                        ),
                    ),
                    editableUserCategories = emptyList(), // Don't show editable categories when searching
                    searchCriteria = searchCriteria,
                    canSelectAll = selectedCategories.isEmpty(),
                )
            }
        }
    }

    fun updateSearchText(text: String) {
        viewModelScope.launch {
            // The emit runs in a coroutine because this is called from non-suspending UI code.
            searchQueries.emit(text)
        }
    }

    fun onCategoryToggle(categoryMixItem: Category) {
        toggleCategory(categoryMixItem)
    }

    private fun toggleCategory(item: Category) {
        val category = item
        viewModelScope.launch {
            withContext(Dispatchers.Default) {
                // Una categoría silenciada no se puede seguir; si llegara aquí deseleccionada, se
                // ignora. Deseleccionar una silenciada sí se permite.
                if (!category.isSelected && mutedFilter.matches(category.id)) return@withContext
                // The empty-content checks below run before the selected check, so they also block
                // deselecting these kinds of category.
                if (category.isFavorites && FavoritesManager.favoritesSize == 0) {
                    categoriesState.update { it.copy(action = UiAction(value = "empty_favorites")) }
                    return@withContext
                }
                if (category.isOwn && RaltaTorManager.count() == 0) {
                    categoriesState.update { it.copy(action = UiAction(value = "empty_own")) }
                    return@withContext
                }
                if (category.isCollections) {
                    val count = countCollectionQuotes(category.name ?: "")
                    if (count == 0) {
                        categoriesState.update { it.copy(action = UiAction(value = "empty_collection")) }
                        return@withContext
                    }
                }
                // Check premium requirement for MOOD categories
                if (category.isMood && !category.isSelected && !SettingsManager.isPremium()) {
                    categoriesState.update { it.copy(action = UiAction(value = "require_premium")) }
                    return@withContext
                }

                // Check premium requirement
                if (!category.isSelected && !category.isPinned && !SettingsManager.isPremium() && !category.isFree && !ContentManager.isFreeContentCountry()) {
                    categoriesState.update { it.copy(action = UiAction(value = "require_premium")) }
                    return@withContext
                }

                // The read, change and save of the selection plus the refresh run together on
                // Main, after the gate checks above have run on Default.
                withContext(Dispatchers.Main) {
                    val selectedCategories = getSelectedCategories()
                    // The check compares ids, so a selected copy with different field values still
                    // counts as checked.
                    val isCategoryChecked = category.id in selectedCategories.map { it.id }.toSet()

                    val newSelectedCategories = if (isCategoryChecked) {
                        trackCategoryUnfollowed(category)
                        // The selection is read again from saved state at this point; removal
                        // drops every entry with this id.
                        getSelectedCategories().filter { it.id != category.id }
                    } else {
                        trackCategoryFollowed(category)
                        // The item is appended exactly as passed in, including its current
                        // isSelected flag.
                        getSelectedCategories().plus(category)
                    }

                    // Saving comes before refreshState, because refreshState reads the selection
                    // back from saved state.
                    saveSelectedCategories(newSelectedCategories)
                    refreshState()
                }
            }
        }
    }

    fun onSectionFollowed(section: Section) {
        AnalyticsManager.registerAction(
            "Followed Categories Screen - Category Section Followed",
            mapOf(
                "Section" to section.name,
            ),
        )
        // Following a whole section is premium-only, with no free-category exception.
        if (SettingsManager.isPremium()) {
            // Existing picks come first, so distinctBy keeps the stored copy when a section
            // category is already selected.
            val start: List<Category> = (getSelectedCategories() + section.categories).distinctBy { it.id }
            saveSelectedCategories(start)
            refreshState()
        } else {
            categoriesState.update {
                it.copy(action = UiAction(value = "require_premium"))
            }
        }
    }

    fun saveSelectedCategories(value: List<Category>) {
        // Storing in SavedStateHandle lets the selection outlive process recreation, and every
        // read in this class goes through the same key.
        savedState[AppConstants.EXTRA_CATEGORIES] = value.toArrayList()
    }

    /**
     * Resets the action to null
     */
    fun resetState() {
        // The action stays in the state until this is called, so a UI that collects again would
        // see the same action a second time.
        categoriesState.update {
            it.copy(action = null)
        }
    }

    /**
     * Gets the selected categories
     */
    fun getSelectedCategories(): List<Category> {
        // When nothing has been stored yet, this returns an empty list rather than null.
        return savedState.get<List<Category>>(AppConstants.EXTRA_CATEGORIES) ?: emptyList()
    }

    fun getQuotesCategories(): List<Category> {
        val selectedCategories = getSelectedCategories()
        // Any explicit selection wins over the fallback below.
        if (selectedCategories.isNotEmpty()) return selectedCategories
        val allCategories = sections.flatMap { it.categories }.distinctBy { it.id }
        // The fallback keeps section categories whose id starts with "quotes", so with no
        // selection, "quotes_love" is kept and "moods" is not.
        return allCategories.filter { it.id.startsWith("quotes") }
    }
}
