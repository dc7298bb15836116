/*
 * Drives the random theme picker, over all eligible themes or, when a mix id is passed in, over
 * that mix's themes. The selection lives in the SavedStateHandle under "selection" and is reread
 * on every access. Each change therefore goes through persistSelection and then
 * updateSelectionState to rebuild the flags in the exposed state. The list is built once in the
 * background at construction. Analytics fire when an edited mix opens and when trackSelection is
 * called.
 */
package app.themes.random

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.ThemeFilters
import app.themes2.ThemesRepository
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.view.themes.ThemeContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RandomThemesViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    private val settingsManager: ThemesRepository = AppContextHolder.themesRepository

    /**
     * Starts with the context already set, so the screen shows the right type before the list
     * loads.
     */
    private val _state = MutableStateFlow(
        RandomThemeState(type = getThemeContext())
    )
    val state: StateFlow<RandomThemeState> = _state

    private val mixId: String? = savedStateHandle["mixId"]
    private val mixName: String? = savedStateHandle["mixName"]
    /**
     * Edit mode depends only on a mix id having been passed; mixName is not checked.
     */
    private val isEditing: Boolean = mixId != null
    private val mixThemeIds: List<String> = if (isEditing) {
        savedStateHandle.get<Array<String>>("mixThemeIds")?.toList() ?: emptyList()
    } else emptyList()
    /**
     * Captures the selection as it was at construction, which trackSelection compares against to
     * count removals.
     */
    private val initialSelection: List<String> = if (isEditing) getSelectedIds() else emptyList()

    private fun buildThemeList(): List<RandomTheme> {
        // Animated backgrounds are dropped here, so they never appear even inside an edited mix.
        var items = settingsManager.getRandomThemes()
            .filter { it.background?.type !in ThemeFilters.getAnimatedKinds() }

        if (isEditing) {
            val itemsByCode = items.associateBy { it.id }
            // Reorders to the mix's own order and drops mix ids not among the filtered themes;
            // with no mixThemeIds this yields an empty list.
            items = mixThemeIds.mapNotNull { itemsByCode[it] }
        }

        var themes = items.map { theme ->
            RandomTheme(theme = theme, isSelected = theme.id in getSelectedIds())
        }

        // Partition keeps relative order, so A, B, C with C selected becomes C, A, B.
        if (getSelectedIds().isNotEmpty()) {
            val (selected, unselected) = themes.partition { it.isSelected }
            themes = selected + unselected
        }

        return themes
    }

    private fun updateSelectionState() {
        _state.update { current ->
            val updatedItems = current.items.map { item ->
                item.copy(isSelected = item.theme.id in getSelectedIds())
            }
            current.copy(
                items = updatedItems,
                allSelected = updatedItems.all { it.isSelected } && updatedItems.any { it.isSelected },
                isSaveEnabled = updatedItems.any { it.isSelected }
            )
        }
    }

    private fun persistSelection(newSelection: List<String>) {
        savedStateHandle["selection"] = newSelection.toTypedArray()
    }

    fun getSelectedIds(): List<String> {
        return savedStateHandle.get<Array<String>>("selection")?.toList() ?: emptyList()
    }

    fun getThemeContext(): ThemeContext {
        return savedStateHandle.get<ThemeContext>("context")
            ?: ThemeContext.App
    }

    fun trackSelection(keptIds: List<String>) {
        if (!isEditing) return
        // Counts starting selections missing from keptIds: starting with a, b, c and keeping a
        // reports 1 kept and 2 removed.
        val removed = initialSelection.count { it !in keptIds }
        AnalyticsManager.registerAction(
            "Theme selected",
            mapOf(
                "Entry" to "Mix Edit",
                "Mix Id" to (mixId ?: ""),
                "Mix Name" to (mixName ?: ""),
                "Themes Kept" to keptIds.size,
                "Themes Removed" to removed
            )
        )
    }

    companion object {}

    init {
        if (isEditing) {
            AnalyticsManager.registerAction(
                "Random Theme Editor",
                mapOf(
                    "Entry" to "Mix Edit",
                    "Mix Id" to (mixId ?: ""),
                    "Mix Name" to (mixName ?: "")
                )
            )
        }
        viewModelScope.launch {
            // The list is built off the main thread and replaces the whole state in one update.
            withContext(Dispatchers.Default) {
                val items = buildThemeList()
                _state.update {
                    RandomThemeState(
                        items = items,
                        allSelected = items.all { it.isSelected } && items.any { it.isSelected },
                        type = getThemeContext(),
                        isSaveEnabled = items.any { it.isSelected },
                        mixId = mixId,
                        mixName = mixName,
                        isMixEdit = isEditing
                    )
                }
            }
        }
    }

    fun selectAll() {
        // Selects only the ids currently listed; before the list loads, items is empty and this
        // stores an empty selection.
        persistSelection(_state.value.items.map { it.theme.id })
        updateSelectionState()
    }

    fun toggleTheme(themeId: String) {
        // Removes every copy of an already selected id, otherwise appends it to the end of the
        // selection.
        val newSelection = if (themeId in getSelectedIds()) {
            getSelectedIds().filterNot { it == themeId }
        } else {
            getSelectedIds() + themeId
        }
        persistSelection(newSelection)
        updateSelectionState()
    }

    fun clearSelection() {
        persistSelection(emptyList())
        updateSelectionState()
    }
}
