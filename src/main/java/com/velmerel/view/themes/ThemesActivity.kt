package com.velmerel.view.themes

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.quote.model.ThemeSelection
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.AppConstants
import com.velmerel.managers.ThemeSettings
import com.velmerel.model.themes.Theme3
import ui.themes.CategoryThemesScreen
import ui.themes.ThemesViewModel

/**
 * Theme picker. The view model reads the context from the extras (widget, wallpaper, practice
 * configuration, quote); the chosen theme goes back as a ThemeSelection under "theme", and in the
 * app context it also becomes the app's theme.
 */
class ThemesActivity : BaseActivity() {

    private val viewModel: ThemesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme {
                CategoryThemesScreen(
                    viewModel = viewModel,
                    onNavigationClick = { finish() },
                    onThemeSelected = { selected -> finishWithTheme(selected) },
                )
            }
        }
    }

    private fun finishWithTheme(theme: Theme3) = finishWithTheme(ThemeSelection.Single(theme.id))

    private fun finishWithTheme(selection: ThemeSelection) {
        val forOtherTarget = listOf(
            AppConstants.EXTRA_WIDGET, AppConstants.EXTRA_WALLPAPER,
            AppConstants.EXTRA_PRACTICE_CONFIGURATION, AppConstants.EXTRA_SCREEN_SAVER,
        ).any { intent.hasExtra(it) }
        if (!forOtherTarget && (viewModel.themeContext ?: ThemeContext.App) == ThemeContext.App) {
            ThemeSettings.saveSelection(selection)
        }
        setResult(RESULT_OK, Intent().putExtra("theme", selection))
        finish()
    }
}
