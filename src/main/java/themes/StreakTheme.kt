package themes

import app.quote.model.ThemeSelection
import app.themes2.DefaultTheme
import com.velmerel.managers.ThemeSettings

/** The theme a streak share card is drawn in. */
class StreakTheme(val id: String) {
    companion object {
        /** The single selected theme; a mix or random selection falls back to the default theme. */
        fun current(): StreakTheme =
            StreakTheme((ThemeSettings.loadSelection() as? ThemeSelection.Single)?.themeId ?: DefaultTheme.getEntry().id)
    }
}
