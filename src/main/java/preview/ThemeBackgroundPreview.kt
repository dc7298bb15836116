package preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.view.components.ThemeComponents
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.themes.Theme2

/** A catalogue theme's background, drawn as the theme pickers preview it; null draws the fallback. */
@Composable
fun ThemeBackgroundPreview(background: Theme2?, modifier: Modifier = Modifier) {
    ThemeComponents.ThemeBackgroundPreview(
        background?.let { BackgroundTheme(type = it.type, value = it.value) },
        modifier
    )
}
