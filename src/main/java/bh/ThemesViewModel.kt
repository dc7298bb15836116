package bh

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.mappers.isFree
import app.themes2.ThemesRepository
import com.velmerel.managers.AppContextHolder
import com.velmerel.model.Theme
import com.velmerel.view.themes.ThemeContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The themes of the section named by the "section" extra; wallpapers when "type" is
 * ThemeContext.Wallpaper. A theme that is not free is marked not eligible for free.
 */
class ThemesViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val themesRepository: ThemesRepository = AppContextHolder.themesRepository

    private val _state = MutableStateFlow(ThemesState(section = savedStateHandle.get<String>("section")))
    val state: StateFlow<ThemesState> = _state

    init {
        refresh()
    }

    /** Loads the section again, e.g. after a purchase changed what is unlocked. */
    fun refresh() {
        val section = _state.value.section ?: ""
        val canvas = savedStateHandle.get<ThemeContext>("type") == ThemeContext.Wallpaper
        viewModelScope.launch {
            runCatching {
                themesRepository.getThemeFilters(section, canvas)
            }.onSuccess { filters ->
                _state.update { state ->
                    state.copy(
                        title = SectionTitle(filters.name),
                        error = null,
                        themes = filters.themes.map {
                            Theme(id = it.id, name = it.name, isEligibleForFree = it.isFree())
                        },
                    )
                }
            }.onFailure { error ->
                _state.update { it.copy(error = error) }
            }
        }
    }

    fun select(theme: Theme) {
        _state.update { it.copy(theme = theme) }
    }
}
