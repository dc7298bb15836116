/*
 * Builds the theme playlist screen state from the repository's stream of theme previews and turns
 * mix taps into UI events. At construction a coroutine collects the previews, maps each one
 * against the current theme selection, and writes only the resulting mixes into state. A tap
 * either stores a pending selection and emits ThemesClicked, or emits a premium prompt. onResult
 * later turns a success into ThemeSelected for that stored selection. Every event reaches the UI
 * through the uiAction field of the one shared state flow.
 */
package app.themes.playlist

import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import premium.PremiumSource
import app.quote.model.ThemeSelection
import app.themes.ThemeEvent
import app.themes.preview.filterPreviews
import app.themes.preview.mixPreviews
import app.themes.preview.sectionPreviews
import app.themes.toThemeSelection
import app.themes2.ThemeMix
import app.themes2.ThemeSections
import app.themes2.toThemeFilter
import app.themes2.toThemeMix
import app.themes2.toThemeSection
import app.ui.state.UiAction2
import app.utils.AppConstants
import app.utils.logDebug
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.AppSettings
import com.velmerel.managers.ThemeManager
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.Widget
import com.velmerel.model.themes.ThemesPreview
import app.themes2.ThemesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ThemePlaylistViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Pending selection, set only when a tap is allowed through and read by onResult; while it is
     * null, a success result sends nothing.
     */
    private var selection: ThemeSelection? = null

    // Resolved from the app-wide service registry
    private val repository: ThemesRepository =
        AppContextProvider.services[ThemesRepository::class]?.value as ThemesRepository

    /**
     * Bounds of the last tapped mix, overwritten on each tap and starting at Rect.Zero.
     */
    private var clickedRect: Rect = Rect.Zero
    /**
     * Read once from saved state at construction; null when the screen was opened without this
     * extra.
     */
    private val widget: Widget? = savedStateHandle.get<Widget>(AppConstants.EXTRA_WIDGET)
    private val practiceConfiguration: PracticeConfiguration? =
        savedStateHandle.get<PracticeConfiguration>(AppConstants.EXTRA_PRACTICE_CONFIGURATION)

    /**
     * Mutable backing flow; the UI sees it only through the read-only state below.
     */
    private val _state = MutableStateFlow(ThemePlaylistState())
    val state: StateFlow<ThemePlaylistState> = _state

    init {
        // Runs until viewModelScope is cancelled, so every new preview the repository emits
        // re-maps and replaces the mixes.
        viewModelScope.launch {
            observePreviews()
                .map { preview -> mapPlaylistState(preview) }
                .onEach { sections ->
                    _state.update {
                        // Only mixes is replaced; uiAction and themeContext keep their current
                        // values.
                        it.copy(
                            mixes = sections.mixes
                        )
                    }
                }
                .collect()
        }
    }

    /**
     * Builds sections, filters and mixes, though init keeps only the mixes.
     */
    private fun mapPlaylistState(
        preview: ThemesPreview,
    ): ThemeSections {
        // The selection is re-resolved on each emission. The practice configuration's selection
        // wins; when it is null, the widget's selection is used if a widget was passed, else
        // ThemeManager.loadSelection(). Example: no practice configuration plus a widget gives
        // widget.themeSelected.
        val themeSelected = practiceConfiguration?.themeSelection
            ?: if (widget != null) widget.themeSelected else ThemeManager.loadSelection()

        return ThemeSections(
            preview.sectionPreviews().map { it.toThemeSection(themeSelected, preview.themes) },
            preview.filterPreviews().map { it.toThemeFilter(themeSelected, preview.themes) },
            preview.mixPreviews().map { it.toThemeMix(themeSelected, preview.themes) },
        )
    }

    private fun observePreviews(): Flow<ThemesPreview> = repository.observeMixes()

    /**
     * Only a success while a selection is stored produces an event.
     */
    fun onResult(result: Result<Unit>) {
        result.onSuccess {
            selection?.let {
                sendAction(ThemeEvent.ThemeSelected(it))
            }
        }.onFailure {
        }
    }

    fun onMixClicked(themeMix: ThemeMix, clickedRect: Rect) {
        onMixSelected(themeMix, clickedRect)
    }

    private fun onMixSelected(themeMix: ThemeMix, clickedRect: Rect) {
        logDebug("DOWNLOAD", "Mix cover -> ${themeMix.cover.source}")
        this.clickedRect = clickedRect
        // Reads a remote flag with false passed as the default, which lets non-premium users open
        // mixes.
        val themeMixesAvailableForFree =
            AbTestRemoteCache.getBooleanForKey(RemoteConfigKey.ThemeMixesAvailableForFree, false)
        val isPremium = AppSettings.isPremium()
        // Either premium or the flag unlocks the mix; the else branch leaves any earlier stored
        // selection in place.
        if (isPremium || themeMixesAvailableForFree) {
            selection = themeMix.toThemeSelection()
            // Sends the themes of at most the first two items, e.g. items one and two of a
            // five-item mix.
            sendAction(
                ThemeEvent.ThemesClicked(
                    themeMix.items.take(2).map { it.theme },
                    clickedRect,
                    themeMix.cover
                )
            )
        } else {
            // The source is tagged "Mix", with the mix name passed twice.
            sendAction(
                ThemeEvent.PremiumSourceShown(
                    PremiumSource("Mix", themeMix.name, themeMix.name)
                )
            )
        }
    }

    /**
     * State holds one action at a time, so each call replaces any uiAction set before.
     */
    private fun sendAction(action: ThemeEvent) {
        _state.update {
            it.copy(
                uiAction = UiAction2(
                    value = action
                )
            )
        }
    }
}
