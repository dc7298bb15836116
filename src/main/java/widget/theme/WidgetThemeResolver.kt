/*
 * Resolves a widget's theme by picking one selected id at random, loading it from the repository
 * and falling back to the default theme.
 */
package widget.theme

import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ThemeManager
import com.velmerel.model.Widget
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import app.quote.model.ThemeDetail
import app.quote.model.selectionsOf

class WidgetThemeResolver(
    private val repository: ThemesRepository = AppContextHolder.themesRepository,
    private val themeManager: ThemeManager = ThemeManager(),
) {
    suspend fun resolveWidgetTheme(widget: Widget): ThemeDetail {
        // One of the widget's selected themes is picked at random
        val selectedThemeId = widget.themeSelected.selectionsOf().randomOrNull() ?: DefaultTheme.theme.id
        val resolvedTheme =
            repository.getThemeById(selectedThemeId) ?: run {
                repository.refreshThemeFile(selectedThemeId)
                repository.getThemeById(selectedThemeId)
            }
        return resolvedTheme ?: DefaultTheme.theme
    }
}
