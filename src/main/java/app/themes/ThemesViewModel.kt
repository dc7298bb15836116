/*
 * Drives the themes screen: it turns the repository's preview stream into sections, filters and
 * mixes, marks the current selection, and reports each user action as a single pending UI event.
 * The widget, wallpaper, screen saver, quote and practice configuration extras from
 * SavedStateHandle pick both the preview stream and the ThemeContext. Opening a theme or mix
 * stores a pendingSelection and emits ThemesClicked. The screen then calls onResult, which turns
 * that pending selection into ThemeSelected, and resetState, which clears the event. The last
 * editor action is kept in SavedStateHandle so onBackFromEditor can pick the follow-up event.
 */
package app.themes

import android.util.Log
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey
import app.model.HomeTab
import app.quote.model.ThemeSelection
import app.themes2.ThemesRepository
import app.utils.AppConstants
import app.utils.SwipeDirection
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.ThemeSettings
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.ScreenSaver
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import com.velmerel.model.Widget
import com.velmerel.model.themes.CoverPreview
import com.velmerel.model.themes.Theme2
import com.velmerel.model.themes.Theme3
import com.velmerel.model.themes.ThemesPreview
import com.velmerel.view.themes.ThemeContext
import app.ui.state.UiAction2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import premium.PremiumSource
import app.themes2.MixType
import app.model.ThemeItem
import app.themes2.ThemeMix
import app.themes2.ThemeSection
import app.themes2.ThemeSections
import java.util.Locale

class ThemesViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Looks the repository up in the global service map and casts it unchecked; a missing entry
     * makes the cast fail, so construction needs the repository registered first.
     */
    private val themesRepository: ThemesRepository = run {
        val services = AppContextHolder.services

        @Suppress("UNCHECKED_CAST")
        services[ThemesRepository::class]?.value as ThemesRepository
    }
    /**
     * Each extra below is nullable; which of them is present decides the context, the preview
     * stream and where the current selection is read from.
     */
    private val widget = savedStateHandle.get<Widget?>(AppConstants.EXTRA_WIDGET)

    private val wallpaper = savedStateHandle.get<Wallpaper?>(AppConstants.EXTRA_WALLPAPER)

    private val screenSaver = savedStateHandle.get<ScreenSaver?>(AppConstants.EXTRA_SCREEN_SAVER)

    val quote = savedStateHandle.get<UserQuote?>(AppConstants.EXTRA_QUOTE)

    private val practiceConfiguration = savedStateHandle.get<PracticeConfiguration?>(AppConstants.EXTRA_PRACTICE_CONFIGURATION)
    /**
     * A missing transition extra falls back to a vertical swipe.
     */
    private val transitionType =
        savedStateHandle.get<SwipeDirection>(AppConstants.EXTRA_TRANSITION_TYPE)
            ?: SwipeDirection.Vertical
    /**
     * Last tapped card bounds, reused by onBackFromEditor; it is not saved in SavedStateHandle, so
     * after process recreation it is Rect.Zero.
     */
    private var clickedRect: Rect = Rect.Zero

    /**
     * Themes from the latest preview, kept for resolveSelectedTheme; both the init collector and
     * loadPreview overwrite it before they compute surpriseMeTheme.
     */
    private var themes: List<Theme3> = emptyList()

    // Source to track surprise / theme mixes
    private var analyticsSource: String = "themes"
    /**
     * Set when a theme or mix is opened and read by onResult on success to emit ThemeSelected; it
     * stays set afterwards.
     */
    private var pendingSelection: ThemeSelection? = null

    /**
     * A practice configuration wins over a widget, which wins over a wallpaper; a screen saver
     * alone falls through to App.
     */
    val themeContext: ThemeContext
        get() =
            when {
                practiceConfiguration != null -> ThemeContext.App
                widget != null -> ThemeContext.Widget
                wallpaper != null -> ThemeContext.Wallpaper
                else -> ThemeContext.App
            }

    /**
     * Premium status and context are captured once here; loadPreview refreshes isPremium later,
     * but themeContext stays as captured.
     */
    private val mutableState = MutableStateFlow(
        ThemesScreenState(
            isPremium = SettingsManager.isPremium(),
            themeContext = themeContext,
            transitionType = transitionType
        )
    )

    /**
     * Picks the selection from the practice configuration, then the widget, then the wallpaper,
     * then the saved selection, and marks it in the loaded sections; a Random or null selection
     * returns the sections unchanged.
     */
    private suspend fun applySelection(sections: ThemeSections): ThemeSections {
        val selection = practiceConfiguration?.themeSelection
            ?: widget?.themeSelected
            ?: wallpaper?.wallpapers
            ?: ThemeManager.loadSelection()

        return when (selection) {
            is ThemeSelection.Mix -> {
                // A mix not present in the loaded sections is still shown as selected. It becomes
                // a sticky entry whose cover is an empty CoverPreview when the repository has none.
                val mix = sections.mixes.firstOrNull { it.id == selection.playlistId }
                    ?.copy(selected = true)
                    ?: ThemeMix(
                        id = selection.playlistId,
                        type = MixType.Mix,
                        sticky = true,
                        cover = themesRepository.loadCover(selection.playlistId) ?: CoverPreview(),
                        selected = true
                    )

                sections.withSelectedMix(mix = mix)
            }

            is ThemeSelection.Single -> {
                // The repository may have no cover for the id, in which case an empty CoverPreview
                // is used.
                val cover = themesRepository.loadCover(selection.themeId) ?: CoverPreview()

                // The selected single theme is rebuilt from its id and cover only, and is flagged
                // locked and not a call to action.
                val item = ThemeItem(
                    theme = Theme3(
                        id = selection.themeId,
                        cover = cover
                    ),
                    selected = true,
                    isCta = false,
                    isLocked = true
                )

                sections.withSelectedItem(item = item)
            }

            else -> sections
        }
    }

    /**
     * Reports the currently saved theme's name as the element that led to the premium offer.
     */
    fun onUnlockAll() {
        emitEvent(ThemeEvent.PremiumSourceShown(
            PremiumSource(
            origin = "themes",
            subOrigin = "Theme - Unlock all",
            elementId = ThemeManager.getSavedTheme().name,
            )
        ))
    }

    /**
     * Stored under "action" so it survives process recreation and can be read back by getAction in
     * onBackFromEditor.
     */
    private fun saveAction(action: PreviewTheme) {
        savedStateHandle["action"] = action
    }

    private fun themeFromAction(action: PreviewTheme): Theme3 = when (action) {
        is PreviewTheme.ThemeEditAction -> action.theme
        is PreviewTheme.ThemePreviewAction -> action.theme
    }

    /**
     * Keeps the saved mix selection only when it belongs to this mix, filtered to themes still in
     * it. Example: saved Mix for this id with [a, c, x] and mix themes [a, b, c] gives [a, c];
     * another mix, a non-mix selection or an empty filter result gives [a, b, c].
     */
    private fun selectMixThemes(themeMix: ThemeMix, mixThemes: List<String>): List<String> {
        val selection = (currentSelection() as? ThemeSelection.Mix)
            ?.takeIf { it.playlistId == themeMix.id }
            ?.selection
            ?.filter { mixThemes.contains(it) }
            ?.takeIf { it.isNotEmpty() }

        return selection ?: mixThemes
    }

    private fun getAction() = savedStateHandle.get<PreviewTheme?>("action")

    /**
     * Requires "facts" among featureIds and no widget, wallpaper, practice configuration or screen
     * saver extra.
     */
    private fun isFactsPreview(): Boolean {
        return featureIds.contains("facts") && widget == null && wallpaper == null
                && practiceConfiguration == null && screenSaver == null
    }

    /**
     * Yields the Surprise Me candidate; outside the facts preview it is null, which makes
     * onSurpriseMe return without doing anything.
     */
    private fun resolveSelectedTheme(
        selection: ThemeSelection?
    ): Theme3? {
        if (!isFactsPreview()) return null

        // Only a Single selection supplies an id to pick against; any other selection passes null.
        val selectedId = (selection as? ThemeSelection.Single)?.themeId
        return ThemeManager.pickThemeToShow(themes, selectedId)
    }

    val uiState: StateFlow<ThemesScreenState> = mutableState

    /**
     * The collector runs for the lifetime of viewModelScope, so every repository emission rebuilds
     * the sections and overwrites them in the state.
     */
    init {
        logDebug(TAG, "transition is $transitionType")

        // Keeps the sections in sync with the repository and marks the current selection
        viewModelScope.launch {
            // Order matters: themes is updated before resolveSelectedTheme reads it in the last
            // step.
            previewFlow()
                .onEach { preview -> themes = preview.themes }
                .map { preview -> buildSections(preview) }
                .map { themeSections -> applySelection(themeSections) }
                .onEach { themeSections ->
                    val selection = practiceConfiguration?.themeSelection
                        ?: widget?.themeSelected
                        ?: wallpaper?.wallpapers
                        ?: ThemeManager.loadSelection()

                    mutableState.update {
                        it.copy(
                            sections = themeSections.sections,
                            filters = themeSections.filters,
                            mixes = themeSections.mixes,
                            selectedTheme = selection,
                            surpriseMeTheme = resolveSelectedTheme(selection)
                        )
                    }
                }
                .collect()
        }
    }

    /**
     * A saved Random selection reshuffles, which does nothing for non-premium users. Otherwise
     * premium users go straight to the quote and others see the editor upsell. This reads the
     * app-wide selection even inside a widget or wallpaper context.
     */
    fun onEditTheme(theme: Theme3) {
        when (ThemeManager.loadSelection()) {
            is ThemeSelection.Random -> reshuffleRandom()

            else -> when {
                SettingsManager.isPremium() -> emitEvent(ThemeEvent.QuoteSelected(quote))
                else -> openThemeEditor(theme, "Edit Theme")
            }
        }
    }

    /**
     * Non-premium users get the editor path with the default filter theme, which ends in a premium
     * offer.
     */
    private fun createTheme() {
        if (SettingsManager.isPremium()) {
            emitEvent(ThemeEvent.QuoteSelected(quote))
        } else {
            openThemeEditor(ThemeSettings.defaultFilter, "Create Theme")
        }
    }

    /**
     * For premium users, reuses the existing Random ids of the widget, wallpaper or app selection
     * in that order, falling back to fresh random ids; others get a premium offer tagged "Random".
     */
    private fun applyRandomFilter() {
        if (SettingsManager.isPremium()) {

            val randomIds = when {
                widget != null -> (widget.themeSelected as? ThemeSelection.Random)?.selection
                wallpaper != null -> (wallpaper.wallpapers as? ThemeSelection.Random)?.selection
                else -> (ThemeManager.loadSelection() as? ThemeSelection.Random)?.selection
            } ?: ThemeManager.getRandomThemeIds()


            emitEvent(
                ThemeEvent.ThemeSelection(
                    themeContext = themeContext,
                    selection = randomIds
                )
            )
        } else {
            emitEvent(
                ThemeEvent.PremiumSourceShown(
                    PremiumSource(
                        origin = "themes",
                        elementId = "Random"
                    )
                )
            )
        }
    }

    /**
     * Same id resolution as applyRandomFilter, but non-premium users get no event at all.
     */
    private fun reshuffleRandom() {
        if (SettingsManager.isPremium()) {


            val randomIds = when {
                widget != null -> (widget.themeSelected as? ThemeSelection.Random)?.selection
                wallpaper != null -> (wallpaper.wallpapers as? ThemeSelection.Random)?.selection
                else -> (ThemeManager.loadSelection() as? ThemeSelection.Random)?.selection
            } ?: ThemeManager.getRandomThemeIds()

            emitEvent(
                ThemeEvent.ThemeSelection(
                    themeContext = themeContext,
                    selection = randomIds
                )
            )
        }
    }

    /**
     * Free, Recent and Saved route to viewAll with fixed ids; a Section tap with a null sectionId
     * only logs analytics.
     */
    fun onFilterAction(filterAction: HomeTab, sectionId: String?) {
        when (filterAction) {
            HomeTab.SurpriseMe -> onSurpriseMe()

            HomeTab.Random -> applyRandomFilter()

            HomeTab.Create -> createTheme()

            HomeTab.Free -> {
                AnalyticsManager.trackAction("Themes Screen - Free Theme Button Touched")
                viewAll("free")
            }

            HomeTab.Recent -> {
                AnalyticsManager.trackAction("Themes Screen - Recent Theme Button Touched")
                viewAll("recent")
            }

            HomeTab.Saved -> {
                AnalyticsManager.trackAction("Themes Screen - Saved Theme Button Touched")
                viewAll("saved")
            }

            HomeTab.Section -> {
                AnalyticsManager.trackAction("Themes Screen - Section Filter Button Touched")
                if (sectionId != null) viewAll(sectionId)
            }
        }
    }

    /**
     * Returns silently when no Surprise Me theme was resolved. Otherwise it tags the source so
     * onResult records the theme as a recent surprise.
     */
    private fun onSurpriseMe() {
        AnalyticsManager.trackAction("Surprise Me - Tapped")

        val state = mutableState.value
        val theme = state.surpriseMeTheme ?: return

        analyticsSource = "surprise_me"
        pendingSelection = ThemeSelection.Single(theme.id)
        emitEvent(ThemeEvent.ThemesClicked(themes = listOf(theme), cover = theme.cover))
    }

    /**
     * Widget contexts observe widget themes and wallpapers observe all themes; practice
     * configurations and the default both use the themes preview stream.
     */
    private fun previewFlow() = run {
        Log.v("ThemesPreview", "previewFlow")

        when {
            practiceConfiguration != null -> themesRepository.observeThemesPreview()
            widget != null -> themesRepository.observeWidgetThemes()
            wallpaper != null -> themesRepository.observeThemes()
            else -> themesRepository.observeThemesPreview()
        }
    }

    /**
     * Sections, filters and mixes are built the same way: ids are resolved against the preview's
     * themes, so order follows themeIds and unknown ids are dropped. Example: themeIds [t1, t9,
     * t2] with only t1 and t2 loaded gives items [t1, t2].
     */
    private fun buildSections(preview: ThemesPreview) = ThemeSections(
        sections = preview.sections.map { section ->
            ThemeSection(
                id = section.sectionId,
                name = section.name,
                items = run {
                    val lookup = preview.themes
                        .associateBy { it.id }
                    section.themeIds
                        .mapNotNull { id -> lookup[id] }
                        .map { ThemeItem(it) }
                }
            )
        },
        filters = preview.filters.map { section ->
            ThemeSection(
                id = section.sectionId,
                name = section.name,
                items = run {
                    val lookup = preview.themes
                        .associateBy { it.id }
                    section.themeIds
                        .mapNotNull { id -> lookup[id] }
                        .map { ThemeItem(it) }
                }
            )
        },
        mixes = preview.mixes.map { section ->
            ThemeMix(
                id = section.sectionId,
                name = section.mixName,
                items = run {
                    val lookup = preview.themes
                        .associateBy { it.id }
                    section.themeIds
                        .mapNotNull { id -> lookup[id] }
                        .map { ThemeItem(it) }
                }, type = MixType.Mix,
                sticky = section.sticky,
                averageColor = section.averageColor,
                cover = section.cover
            )
        }
    )

    /**
     * Unlike applySelection this ignores the practice configuration, so in that context the saved
     * app selection is used.
     */
    private fun currentSelection(): ThemeSelection? = when {
        widget != null -> widget.themeSelected
        wallpaper != null -> wallpaper.wallpapers
        else -> ThemeManager.loadSelection()
    }

    /**
     * uiAction holds one event, so a second emit before resetState replaces the first unseen
     * event.
     */
    private fun emitEvent(event: ThemeEvent) {
        mutableState.update {
            it.copy(uiAction = UiAction2(value = event))
        }
    }

    /**
     * On success, a Surprise Me Single selection is added to the surprise recents, then any
     * pending selection is emitted with its source and the source resets to "themes". A failure
     * resets the source and clears the pending event.
     */
    fun onResult(result: Result<Unit>) {
        if (result.isSuccess) {
            val selection = pendingSelection

            if (analyticsSource == "surprise_me") {
                val theme = (selection as? ThemeSelection.Single)
                if (theme != null) {
                    ThemeSettings.addSurpriseRecent(theme.themeId)
                }
            }

            if (selection != null) {
                emitEvent(
                    ThemeEvent.ThemeSelected(
                        selection,
                        source = analyticsSource
                    )
                )
            }
            analyticsSource = "themes"
        }

        if (result.exceptionOrNull() != null) {
            analyticsSource = "themes"
            resetState()
        }
    }

    /**
     * One-shot refresh from the first preview emission: it does not apply the selection to the
     * sections, but sorts mixes by sortKey, refreshes isPremium and recomputes Surprise Me from
     * the stored selection.
     */
    fun loadPreview() {

        viewModelScope.launch {
            previewFlow().first()?.let { preview: ThemesPreview ->
                with(buildSections(preview = preview)) {
                    this@ThemesViewModel.themes = preview.themes

                    mutableState.update {
                        it.copy(
                            isPremium = SettingsManager.isPremium(),
                            sections = sections,
                            filters = filters,
                            mixes = mixes.sortedBy { m -> m.sortKey },
                            surpriseMeTheme = resolveSelectedTheme(
                                it.selectedTheme
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Always logs the tap with mix, premium and country details before checking premium.
     */
    fun onEditMix(themeMix: ThemeMix) {
        AnalyticsManager.registerAction(
            "Themes Screen - Edit Mix Button Tapped",
            mapOf(
                "Mix Id" to themeMix.id,
                "Mix Name" to themeMix.name,
                "Premium" to if (SettingsManager.isPremium()) "Yes" else "No",
                "Country" to Locale.getDefault().country
            )
        )
        if (SettingsManager.isPremium()) {

            // The full mix list and the preselected subset are sent together so the editor can
            // show both.
            val mixThemes = themeMix.items.map { it.theme.id }
            val selection = selectMixThemes(themeMix, mixThemes)

            emitEvent(
                ThemeEvent.MixSelected(
                    themeContext = themeContext,
                    id = themeMix.id,
                    name = themeMix.name,
                    themes = mixThemes,
                    selection = selection
                )
            )
        } else {
            emitEvent(
                ThemeEvent.PremiumSourceShown(
                    source = PremiumSource(
                        origin = "themes",
                        subOrigin = "random-${themeMix.id}",
                        elementId = themeMix.id
                    )
                )
            )
        }
    }

    /**
     * Despite opening the editor, the emitted event is a premium offer tagged with the given
     * section; the saved preview action makes onBackFromEditor send the quote on return.
     */
    private fun openThemeEditor(theme: Theme3, section: String) {
        saveAction(
            PreviewTheme.ThemePreviewAction(
                theme = theme
            )
        )
        emitEvent(
            ThemeEvent.PremiumSourceShown(
                source = PremiumSource(
                    origin = "themes",
                    subOrigin = section,
                    elementId = theme.name
                )
            )
        )
    }

    /**
     * A saved edit action reopens that theme as the pending selection using the last tapped
     * bounds; a preview action returns to the quote; no saved action does nothing.
     */
    fun onBackFromEditor() {
        when (val action = getAction()) {
            is PreviewTheme.ThemeEditAction -> {
                pendingSelection = ThemeSelection.Single(action.theme.id)
                emitEvent(
                    ThemeEvent.ThemesClicked(
                        themes = listOf(action.theme),
                        clickedPosition = clickedRect,
                        cover = action.theme.cover
                    )
                )
            }

            is PreviewTheme.ThemePreviewAction -> {
                emitEvent(ThemeEvent.QuoteSelected(quote))
            }

            else -> {}
        }
    }

    fun onMixClicked(
        themeMix: ThemeMix,
        clickedRect: Rect
    ) {
        openMix(themeMix = themeMix, clickedRect = clickedRect)
    }

    /**
     * Mixes open for everyone when the remote flag is on, which defaults to false, or for premium
     * users; others get a premium offer keyed by the mix id.
     */
    private fun openMix(themeMix: ThemeMix, clickedRect: Rect) {
        analyticsSource = "themes"

        this.clickedRect = clickedRect

        val isMixesAvailable =
            AbTestRemoteCache.getBooleanForKey(
                RemoteConfigKey.ThemeMixesAvailableForFree,
                false
            ) ?: false
        if (isMixesAvailable || SettingsManager.isPremium()) {
            val mixThemes = themeMix.items.map { it.theme.id }
            pendingSelection =
                ThemeSelection.Mix(
                    playlistId = themeMix.id,
                    mixName = themeMix.name,
                    selection = mixThemes
                )
            // Only the first two themes of the mix are passed for the opening transition, with the
            // mix's own cover.
            emitEvent(
                ThemeEvent.ThemesClicked(
                    themes = themeMix.items.take(2).map { it.theme },
                    clickedPosition = clickedRect,
                    cover = themeMix.cover
                )
            )
        } else {
            emitEvent(
                ThemeEvent.PremiumSourceShown(
                    PremiumSource(origin = "themes", subOrigin = themeMix.id, elementId = themeMix.id)
                )
            )
        }
    }


    fun onThemeClicked(
        theme: ThemeItem,
        clickedRect: Rect
    ) {
        openTheme(theme = theme, clickedRect = clickedRect)
    }

    /**
     * Saves an edit action first so getAction can name the theme in the premium events and
     * onBackFromEditor can reopen it.
     */
    private fun openTheme(theme: ThemeItem, clickedRect: Rect) {
        analyticsSource = "themes"

        this.clickedRect = clickedRect


        val themeToOpen = theme.theme
        saveAction(
            PreviewTheme.ThemeEditAction(
                theme = themeToOpen
            )
        )

        val isPremium = SettingsManager.isPremium()

        // A premium theme for a non-premium user is reported as a clicked offer, a free theme for
        // a non-premium user as a shown offer, and only premium users actually open the theme.
        if (themeToOpen.isPremium && !isPremium) {
            emitEvent(
                ThemeEvent.PremiumSourceClicked(
                    PremiumSource(
                        origin = "themes",
                        elementId = getAction()?.let { themeFromAction(it) }?.name
                    )
                )
            )
        } else if (!isPremium) {
            emitEvent(
                ThemeEvent.PremiumSourceShown(
                    PremiumSource(
                        origin = "themes",
                        elementId = getAction()?.let { themeFromAction(it) }?.name
                    )
                )
            )
        } else {
            pendingSelection = ThemeSelection.Single(themeToOpen.id)
            emitEvent(
                ThemeEvent.ThemesClicked(
                    themes = listOf(themeToOpen),
                    clickedPosition = clickedRect,
                    cover = themeToOpen.cover
                )
            )
        }
    }

    /**
     * Emits ThemeSelected without a source argument and without touching pendingSelection.
     */
    fun onThemeEdited(editedThemeId: String) {
        emitEvent(
            ThemeEvent.ThemeSelected(
                selection = ThemeSelection.Single(
                    themeId = editedThemeId
                )
            )
        )
    }

    /**
     * The id "theme_mixes" gets its own analytics action; every id, including "free", "recent" and
     * "saved", becomes a SectionSelected event.
     */
    fun viewAll(sectionId: String) {
        logDebug(TAG, "View All with $sectionId")

        if (sectionId == "theme_mixes")
            AnalyticsManager.trackAction("Theme Screen See all mixes - Button tapped")
        else AnalyticsManager.trackAction("Theme Screen - See all - Button tapped")

        // The practice configuration is not checked here, which still gives App as themeContext
        // does.
        val context = when {
            widget != null -> ThemeContext.Widget
            wallpaper != null -> ThemeContext.Wallpaper
            else -> ThemeContext.App
        }

        emitEvent(
            ThemeEvent.SectionSelected(
                section = sectionId,
                themeContext = context
            )
        )
    }

    /**
     * Called by the screen after it handles uiAction, and by onResult on failure.
     */
    fun resetState() {
        mutableState.update {
            it.copy(uiAction = null)
        }
    }

    companion object {
        private const val TAG = "ThemesViewModel"

        private val featureIds = setOf(
            "iam",
            "motivation",
            "biblewidgets",
        )
    }
}
