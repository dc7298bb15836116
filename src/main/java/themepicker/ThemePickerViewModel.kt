/*
 * Holds the random theme picker's rows as a StateFlow. Init loads the themes on a background
 * dispatcher, leaves out the random theme itself, and marks the preselected rows. Taps and the
 * select-all actions rewrite the selection through one atomic update. The screen then reads the
 * selected names and the analytics context back.
 */
package themepicker

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.themes2.ThemeRepository
import com.velmerel.managers.ThemeManager
import com.velmerel.view.themes.ThemeContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The themes the random theme rotates through. The caller may pass the selected theme names as
 * "selection"; without it the stored random theme ids are preselected.
 */
class ThemePickerViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * The only writable state; the screen observes it through the read-only state below.
     */
    private val _state = MutableStateFlow(ThemePickerState())
    val state: StateFlow<ThemePickerState> = _state

    init {
        viewModelScope.launch(Dispatchers.Default) {
            // A passed selection wins even when it is empty: an empty array gives an empty set,
            // not null, so no row is selected and the stored ids are ignored.
            val selection = savedStateHandle.get<Array<String>>("selection")?.toSet()
            val randomIds = ThemeManager.getRandomThemeIds().toSet()
            // For example, with selection ["A"] and themes A and B, only A is selected, whatever
            // the stored random ids contain.
            val items = ThemeRepository.getThemes()
                .filterNot { it.isRandom() }
                .map { theme ->
                    ThemeItem(
                        theme = theme,
                        isSelected = selection?.contains(theme.name) ?: (theme.id in randomIds),
                    )
                }
            // Replaces the whole list, so a toggle made before loading ends acts on the empty list
            // and is lost.
            _state.update { it.copy(themes = items) }
        }
    }

    /** A tap toggles the theme in or out of the selection. */
    fun onThemePicked(item: ThemeItem) =
        setSelected { if (it.theme.id == item.theme.id) !it.isSelected else it.isSelected }

    fun selectAll() = setSelected { true }

    fun unselectAll() = setSelected { false }

    /**
     * Follows the row order of the list.
     */
    fun selectedThemeNames(): List<String> =
        _state.value.themes.filter { it.isSelected }.mapNotNull { it.theme.name }

    /**
     * Falls back to ThemeContext.App when no context was passed, and returns the enum constant's
     * name.
     */
    fun analyticsContext(): String =
        (savedStateHandle.get<ThemeContext>("context") ?: ThemeContext.App).name

    private fun setSelected(selected: (ThemeItem) -> Boolean) {
        // The update retries on concurrent writes, so a toggle and the background load cannot
        // overwrite each other's copy.
        _state.update { state ->
            state.copy(themes = state.themes.map { it.copy(isSelected = selected(it)) })
        }
    }
}
