package app.themes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.theme.AppTheme
import app.view.components.ThemeComponents
import com.velmerel.managers.AppContextHolder

/**
 * The full background of the downloaded theme [themeId]; while the theme is not on disk only the
 * placeholder colour shows.
 */
@Composable
fun ThemeBackgroundDetail(themeId: String, modifier: Modifier = Modifier) {
    val theme = remember(themeId) { AppContextHolder.themesRepository.getThemeById(themeId) }
    if (theme != null) {
        ThemeComponents.ThemeBackground(theme, modifier)
    } else {
        Box(modifier.background(AppTheme.colors.placeholderBackground))
    }
}
