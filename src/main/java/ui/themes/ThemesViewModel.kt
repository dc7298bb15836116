/*
 * Drives one themes section screen. Its inputs come from the SavedStateHandle: section id,
 * context, widget and practice configuration. On creation it loads filters from the repository,
 * builds a ThemeSection and publishes it, sorted, in uiState. Theme clicks are routed by premium
 * status and download state into ThemeEvents, which are stored as uiAction in that same state. Two
 * handle values carry work across calls: pendingThemeSelection is set before a ThemesClicked event
 * so handleResult can emit ThemeSelected on success, and a premium theme clicked by a non-premium
 * user is saved under "theme" so onThemeDetailRequested can replay it.
 */
package ui.themes

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.quote.model.ThemeSelection
import app.themes.ThemeEvent
import app.themes2.ThemesRepository
import app.ui.state.UiAction2
import app.utils.AppConstants
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.AppSettings
import com.velmerel.managers.ThemeSettings
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.Widget
import com.velmerel.model.themes.Theme3
import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.view.themes.ThemeContext
import datasource.DiskThemesDatasource
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PremiumSource
import app.model.ThemeItem
import sections.ThemeSection
import sections.ThemeSectionFactory

class ThemesViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Selection awaiting a successful result from the ThemesClicked flow. handleResult reads it
     * but does not clear it.
     */
    private var pendingThemeSelection: ThemeSelection? = null

    // Resolved from the app-wide dependency registry
    private val themesRepository: ThemesRepository =
        AppContextHolder.dependencies[ThemesRepository::class]?.value as ThemesRepository
    /**
     * Written by ThemesViewModelFactory; null when the screen was not opened for a widget.
     */
    private val widget = savedStateHandle.get<Widget>(AppConstants.EXTRA_WIDGET)
    private val practiceConfiguration =
        savedStateHandle.get<PracticeConfiguration>(AppConstants.EXTRA_PRACTICE_CONFIGURATION)


    /**
     * The section id is read from the handle through the getter below; a missing id becomes "".
     * The filter stays null until loadFilters finishes.
     */
    private val _uiState = MutableStateFlow(
        CategoryThemesState(
            sectionId = sectionId ?: ""
        )
    )

    val uiState: StateFlow<CategoryThemesState>
        get() = _uiState
    /**
     * Stays Rect.Zero until the first click, so an early onThemeDetailRequested sends Rect.Zero as
     * the position.
     */
    private var clickedRect: Rect = Rect.Zero

    /**
     * Holds the theme stored by saveTheme; null until a premium theme has been clicked by a
     * non-premium user.
     */
    private val theme: Theme3?
        get() = savedStateHandle.get<Theme3>("theme")


    val sectionId: String?
        get() = savedStateHandle.get<String>("sectionId")

    val themeContext: ThemeContext?
        get() = savedStateHandle.get<ThemeContext>("type")

    /**
     * False when sectionId is null.
     */
    val isFreeSection: Boolean
        get() = sectionId == "free"

    init {
        loadFilters()
    }

    /**
     * Public entry point for clicks.
     */
    fun onThemeClicked(theme: ThemeItem, clickedRect: Rect) {
        handleThemeClick(
            theme = theme,
            clickedRect = clickedRect
        )
    }

    /**
     * A failure is ignored, and a success does nothing unless a selection is pending.
     */
    fun handleResult(result: Result<Unit>) {
        result.onSuccess {
            pendingThemeSelection?.let {
                emitEvent(ThemeEvent.ThemeSelected(it))
            }
        }
    }

    /**
     * Replays the saved premium theme with the last clicked rectangle. Like the else branch of
     * handleThemeClick, it sets the pending selection so that a later success selects the theme.
     */
    fun onThemeDetailRequested() {
        theme?.let { theme ->
            pendingThemeSelection = ThemeSelection.Single(theme.id)
            emitEvent(ThemeEvent.ThemesClicked(listOf(theme), clickedRect))
        }
    }

    private fun handleThemeClick(theme: ThemeItem, clickedRect: Rect) {

        val theme = theme.theme
        this.clickedRect = clickedRect
        // Branches are tried in order. Examples: a premium theme with a free user saves the theme
        // and asks for purchase; a free theme with a free user only reports the source as shown; a
        // premium user with a downloaded theme selects it at once; anything else goes through
        // ThemesClicked.
        when {
            theme.isPremium && !AppSettings.isPremium() -> {
                saveTheme(theme)
                emitEvent(
                    ThemeEvent.PremiumSourceClicked(
                        PremiumSource(
                            origin = "themes",
                            elementId = theme.name
                        )
                    )
                )
            }

            // Reached only for non-premium themes, so a free user never reaches the selection
            // branches below.
            !AppSettings.isPremium() -> {
                emitEvent(
                    ThemeEvent.PremiumSourceShown(
                        PremiumSource(
                            origin = "themes",
                            elementId = theme.name
                        )
                    )
                )
            }

            // Only premium users get here.
            DiskThemesDatasource.isDownloaded(theme) -> {
                emitEvent(
                    ThemeEvent.ThemeSelected(ThemeSelection.Single(theme.id))
                )
            }

            else -> {
                // Set before emitting so handleResult can finish the selection once the caller
                // reports success.
                pendingThemeSelection = ThemeSelection.Single(theme.id)
                emitEvent(
                    ThemeEvent.ThemesClicked(
                        themes = listOf(theme), clickedPosition = clickedRect
                    )
                )
            }
        }
    }

    private fun buildFilter(
        themeFilterPreview: ThemeFiltersPreview,
    ): ThemeSection {
        // Precedence: the practice configuration's selection first, then the widget's, then the
        // stored setting.
        val current = practiceConfiguration?.themeSelection
            ?: widget?.themeSelected
            ?: ThemeSettings.loadSelection()

        return ThemeSectionFactory.create(
            filtersPreview = themeFilterPreview,
            currentSelection = current,
            themes = themeFilterPreview.themes
        )
    }

    /**
     * Replaces uiAction wholesale, so an event not yet consumed is overwritten by the next one.
     */
    private fun emitEvent(event: ThemeEvent) {
        _uiState.update {
            it.copy(uiAction = UiAction2(value = event))
        }
    }

    private fun saveTheme(theme: Theme3) {
        savedStateHandle["theme"] = theme
    }

    /**
     * Each call fetches again and replaces the filter. Themes are sorted by descending order, for
     * example orders 1, 3, 2 become 3, 2, 1.
     */
    fun loadFilters() {
        viewModelScope.launch {
            val isWallpaper = themeContext == ThemeContext.Wallpaper
            val themesFilters = themesRepository.getThemeFilters(sectionId ?: "", isWallpaper)
            val themeSection = buildFilter(themeFilterPreview = themesFilters)
            _uiState.update {
                it.copy(
                    filter = themeSection.copy(
                        themes = themeSection.themes.sortedByDescending { it.order }
                    )
                )
            }
        }
    }
}
