/*
 * Holds the state of the theme editor screen as one ThemeEditorState in a MutableStateFlow, which
 * the UI reads through getUiStateFlow. Construction resolves the origin theme and restores any
 * edited copy from the saved state. From then on, each distinct edited theme is written back under
 * "edit". Option handlers log an analytics action and apply copy-based updates that mark the state
 * edited, and uploadBackgroundImage sets isDone and the new id once an upload succeeds. A separate
 * path serves the classic editor through a lazily read com.velmerel.model.Theme: image pickers and
 * preview saving replace it, and saving a preview also hands it to ThemeManager.
 */
package com.velmerel.view.themes.editor

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.IntensityLevel
import app.model.MediaKind
import app.model.TextAlignment
import app.quote.model.ThemeDetail
import app.quote.model.getFontWeight
import app.quote.model.getStrokeSize
import app.quote.model.isTransparent
import app.quote.model.toBackgroundType
import app.quote.model.toTextAlign
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import app.utils.AppConstants
import com.velmerel.utils.ColorUtils
import app.utils.TrialTimeOverride
import app.utils.logFailure
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ThemePaths
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.UserQuote
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import theme.editor.EditorTab
import theme.editor.ThemeEditorState

class ThemeEditorViewModel(
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * The cast of a null lookup result throws, so the view model cannot be built unless a
     * ThemesRepository is registered.
     */
    private val themesRepository: ThemesRepository =
        AppContextHolder.dependencies()[ThemesRepository::class]?.value as ThemesRepository

    private val originThemeId: String? = savedStateHandle[AppConstants.EXTRA_ORIGIN_THEME]
    /**
     * The default theme is used both when no id was passed and when getThemeById finds nothing for
     * the id.
     */
    private val originTheme: ThemeDetail =
        originThemeId?.let(themesRepository::getThemeById) ?: DefaultTheme.defaultTheme()

    private val uiState: MutableStateFlow<ThemeEditorState>

    init {
        // The "edit" entry read here is the one written by the collector launched below, so an
        // edit in progress comes back after the process is recreated; the !! makes construction
        // fail if resolveEditedTheme returns null.
        val editedTheme: ThemeDetail =
            TrialTimeOverride.resolveEditedTheme(
                savedState = savedStateHandle.get<ThemeDetail>("edit"),
                originTheme = originTheme,
            )!!

        val userQuote: UserQuote =
            savedStateHandle[AppConstants.EXTRA_QUOTE] ?: createDefaultQuote()

        // buildBackgroundTheme reads the originTheme property, which is already set because
        // property initializers and init blocks run in declaration order.
        val backgroundTheme: BackgroundTheme = buildBackgroundTheme(originTheme)

        val transparent = originTheme.isTransparent

        // Transparent themes open on the Text tab; all others open on the Image tab.
        val tab = if (originTheme.isTransparent) EditorTab.Text else EditorTab.Image

        uiState =
            MutableStateFlow(
                ThemeEditorState(
                    snapshot = originTheme,
                    theme = editedTheme,
                    userQuote = userQuote,
                    backgroundTheme = backgroundTheme,
                    currentTab = tab,
                    isTransparent = transparent
                )
            )

        // Persists every distinct edited theme so it survives process death
        viewModelScope.launch {
            // Updates that only change other fields, such as currentTab or isEdited, map to an
            // equal theme and are skipped, so they cause no write.
            uiState.map { it.theme }
                .distinctUntilChanged()
                .onEach { theme -> savedStateHandle["edit"] = theme }
                .collect()
        }
    }

    fun getUiStateFlow(): StateFlow<ThemeEditorState> = uiState

    fun onBackgroundColorSelected(option: ThemeEditorOption.ColorOption) {
        AnalyticsManager.registerAction(
            action = "Theme Editor - Background color selected",
            params = mapOf(
                "Color" to ColorUtils.toHexString(option.color),
                "Origin" to "Editor"
            )
        )
        // The theme's backgroundType becomes "image" while the chosen color goes into
        // backgroundTheme; collectors may see this first update before the second.
        uiState.update {
            it.copy(
                theme = it.theme.copy(backgroundType = "image"),
                isEdited = true
            )
        }
        uiState.update {
            it.copy(
                backgroundTheme = BackgroundTheme(
                    type = MediaKind.color,
                    value = ColorUtils.toHexString(option.color)
                ),
                isEdited = true
            )
        }
    }

    fun onBackgroundImageSelected() {
        // Only the theme's backgroundType and the edited flag change here; backgroundTheme keeps
        // its previous value.
        uiState.update {
            it.copy(
                theme = it.theme.copy(backgroundType = "image"),
                isEdited = true
            )
        }
        uiState.update {
            it.copy(
                isEdited = true
            )
        }
    }

    fun uploadBackgroundImage(bitmap: Bitmap) {
        viewModelScope.launch {
            // The theme is read when the coroutine runs, so edits made while the upload is in
            // progress are not included in it.
            val result = themesRepository.uploadThemeCover(
                theme = uiState.value.theme,
                bitmap = bitmap
            )
            // On failure the state stays unchanged and logFailure handles the result; isDone and
            // editedThemeId are set only on success.
            if (result.isSuccess) {
                val newThemeId = result.getOrThrow()
                uiState.update {
                    it.copy(
                        isDone = true,
                        editedThemeId = newThemeId
                    )
                }
            }
            result.logFailure()
        }
    }

    fun onTabSelected(tab: EditorTab) {
        uiState.update {
            it.copy(
                currentTab = tab
            )
        }
    }

    fun onOptionSelected(option: ThemeEditorOption) {
        when (option) {
            is ThemeEditorOption.ColorOption -> {
                AnalyticsManager.registerAction(
                    action = "Theme Editor - Text values list scrolled",
                    params = mapOf(
                        "Color" to ColorUtils.toHexString(option.color),
                        "Origin" to "Editor"
                    )
                )
                uiState.update {
                    // The text color is stored as the hex string that ColorUtils gives for the
                    // chosen color.
                    it.copy(
                        theme = it.theme.copy(textColor = ColorUtils.toHexString(option.color)),
                        isEdited = true
                    )
                }
            }

            is ThemeEditorOption.AlignmentOption -> {
                // The option's own content is not used: each selection moves the theme to the next
                // alignment. update may rerun this lambda when another update races it, and the
                // analytics call then runs again.
                uiState.update { state ->
                    val currentTheme = state.theme
                    val alignments = TextAlignment.entries
                    val current = currentTheme.toTextAlign()
                    // After the last alignment the cycle restarts at the second entry
                    val next = when (current) {
                        // With entries e0 to e3: e1 goes to e2, e2 to e3, and e3 back to e1, while
                        // e0 goes to e1 and is never reached again; because the last entry is
                        // handled first, ordinal + 1 is always in range.
                        alignments.last() -> alignments[1]
                        else -> alignments[current.ordinal + 1]
                    }

                    AnalyticsManager.registerAction(
                        action = "Theme Editor - Text values list scrolled",
                        params = mapOf(
                            "Alignment" to next.name,
                            "Origin" to "Editor"
                        )
                    )
                    state.copy(
                        theme = currentTheme.copy(alignment = next.name),
                        isEdited = true
                    )
                }
            }

            is ThemeEditorOption.FontOption -> {
                AnalyticsManager.registerAction(
                    action = "Theme Editor - Text values list scrolled",
                    params = mapOf(
                        "Font" to option.font.name,
                        "Origin" to "Editor"
                    )
                )
                uiState.update {
                    it.copy(
                        theme = it.theme.copy(font = option.font.name),
                        isEdited = true
                    )
                }
            }

            is ThemeEditorOption.OpacityOption -> {
                uiState.update { state ->
                    val currentTheme = state.theme
                    val previousSize = currentTheme.getFontWeight()
                    // The analytics action is sent only when the chosen value differs from the
                    // current theme's getFontWeight(); textSize is set either way.
                    if (option.value != previousSize) {
                        AnalyticsManager.registerAction(
                            action = "Theme Editor - Text values list scrolled",
                            params = mapOf(
                                "Text Size" to option.value.value,
                                "Origin" to "Editor"
                            )
                        )
                    }
                    state.copy(
                        theme = currentTheme.copy(textSize = option.value.value),
                        isEdited = true
                    )
                }
            }

            is ThemeEditorOption.StrokeOption -> {
                uiState.update { state ->
                    val currentTheme = state.theme
                    // Strokes cycle none → medium → large → none; a theme at small moves straight
                    // to large, and small is never produced here.
                    val next = when (currentTheme.getStrokeSize()) {
                        IntensityLevel.none -> IntensityLevel.medium
                        IntensityLevel.small, IntensityLevel.medium -> IntensityLevel.large
                        IntensityLevel.large -> IntensityLevel.none
                    }
                    AnalyticsManager.registerAction(
                        action = "Theme Editor - Text values list scrolled",
                        params = mapOf(
                            "Stroke" to next.name,
                            "Origin" to "Editor"
                        )
                    )
                    state.copy(
                        theme = currentTheme.copy(stroke = next.name),
                        isEdited = true
                    )
                }
            }

        }
    }

    /**
     * Used when the screen was opened without a quote in the saved state.
     */
    private fun createDefaultQuote(): UserQuote =
        UserQuote("abcd")

    fun buildBackgroundTheme(theme: ThemeDetail): BackgroundTheme {
        // The theme folder is loaded even for a transparent origin; backgroundPath is null when
        // the folder has no main file.
        val themeFolder = ThemePaths.loadTheme(AppContextHolder.appContext, theme.id)
        val backgroundFile = themeFolder.main
        val backgroundPath = backgroundFile?.absolutePath

        // Transparency is read from originTheme, not from the theme argument, so any theme passed
        // in gets a fully transparent color background while the origin is transparent.
        if (originTheme.isTransparent) {
            return BackgroundTheme(
                type = MediaKind.color,
                value = "#00000000"
            )
        }

        return BackgroundTheme(
            type = theme.toBackgroundType,
            value = backgroundPath
        )
    }
    // The classic editor (EditThemeActivityV2 and its pages) edits a com.velmerel.model.Theme: the
    // edited theme kept by ThemeManager, else the current theme, else the default one; read on
    // first use, so the Compose editor never loads it.
    private var classicThemeEdit: com.velmerel.model.Theme? = null
    /**
     * The first read stores the fallback in classicThemeEdit, so later changes in ThemeManager are
     * not picked up unless replaceTheme or a setter replaces it.
     */
    private var classicTheme: com.velmerel.model.Theme
        get() = classicThemeEdit
            ?: (com.velmerel.managers.ThemeManager.getEditTheme()
                ?: com.velmerel.managers.ThemeManager.getTheme()
                ?: com.velmerel.managers.ThemeManager.getDefaultTheme()).also { classicThemeEdit = it }
        set(value) { classicThemeEdit = value }

    /** The background image picked in this session, null until one is picked. */
    private var pickedImagePath: String? = null

    /**
     * Returns the same object as editedTheme(); both trigger the lazy read on first call.
     */
    fun getTheme(): com.velmerel.model.Theme = classicTheme

    /** Replaces the edited theme with its changed copy. */
    fun replaceTheme(theme: com.velmerel.model.Theme) {
        classicTheme = theme
    }

    fun editedTheme(): com.velmerel.model.Theme = classicTheme

    /**
     * Stays null until setGalleryImage or setUnsplashImage runs; it is not cleared by
     * replaceTheme.
     */
    fun getImagePath(): String? = pickedImagePath

    /** The gradient drawn behind an image background, from its palette. */
    fun setGradientColors(startColor: Int, endColor: Int) {
        // copy keeps every other field, including the picked background.
        classicTheme = classicTheme.copy(vibrantColor = startColor, muteColor = endColor)
    }

    /**
     * Gallery picks are recorded with the background source "Camera".
     */
    fun setGalleryImage(path: String) = setPickedImage(path, "Camera")

    fun setUnsplashImage(path: String) = setPickedImage(path, "Unsplash")

    /** A picked image becomes the theme's file background; an earlier edited preview no longer applies. */
    private fun setPickedImage(path: String, source: String) {
        // imagePathEdit is cleared so a preview saved for an earlier image is not shown with the
        // new one.
        pickedImagePath = path
        classicTheme = classicTheme.copy(
            backgroundTheme = BackgroundTheme(type = MediaKind.file, value = path),
            backgroundSource = source,
            imagePath = path,
            imagePathEdit = null,
        )
    }

    /** The saved preview of the edited background; the theme is handed to ThemeManager with it. */
    fun setPreviewPath(path: String) {
        // The copy is assigned before setEditedTheme is called, so ThemeManager receives the theme
        // with the new preview path.
        classicTheme = classicTheme.copy(imagePathEdit = path)
        com.velmerel.managers.ThemeManager.setEditedTheme(classicTheme)
    }
}
