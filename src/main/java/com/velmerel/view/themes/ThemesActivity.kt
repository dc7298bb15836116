package com.velmerel.view.themes

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.quote.model.ThemeSelection
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import com.velmerel.managers.FeedManager
import com.velmerel.managers.ThemeSettings
import com.velmerel.model.themes.Theme3
import ui.themes.CategoryThemesScreen
import ui.themes.ThemesViewModel

/**
 * Theme picker. The catalogue's view model reads the context from the extras (widget, wallpaper,
 * practice configuration, screen saver, quote) and gives the sections of that catalogue; the
 * screen shows its first section. The chosen theme goes back as a ThemeSelection under "theme",
 * and in the app context it also becomes the app's theme.
 */
class ThemesActivity : BaseActivity() {

    private val catalogue: app.themes.ThemesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                val state by catalogue.uiState.collectAsStateWithLifecycle()
                state.sections.firstOrNull()?.let { section ->
                    // The section's view model reads its id and context from its handle.
                    val viewModel = viewModel(key = section.id) {
                        ThemesViewModel(createSavedStateHandle().apply {
                            set("sectionId", section.id)
                            set("type", catalogue.themeContext)
                        })
                    }
                    CategoryThemesScreen(
                        viewModel = viewModel,
                        onNavigationClick = { finish() },
                        onThemeSelected = { selected -> finishWithTheme(selected) },
                    )
                }
            }
        }
    }

    private fun finishWithTheme(theme: Theme3) = finishWithTheme(ThemeSelection.Single(theme.id))

    private fun finishWithTheme(selection: ThemeSelection) {
        val forOtherTarget = listOf(
            AppConstants.EXTRA_WIDGET, AppConstants.EXTRA_WALLPAPER,
            AppConstants.EXTRA_PRACTICE_CONFIGURATION, AppConstants.EXTRA_SCREEN_SAVER,
        ).any { intent.hasExtra(it) }
        if (!forOtherTarget && catalogue.themeContext == ThemeContext.App) {
            ThemeSettings.saveSelection(selection)
            // The open feed's pages take the new theme, as after a mode change.
            FeedManager.refreshQuotes()
        }
        setResult(RESULT_OK, Intent().putExtra("theme", selection))
        finish()
    }
}
