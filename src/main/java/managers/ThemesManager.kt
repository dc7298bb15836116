package managers

import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme

/** The catalogue's themes as the Theme model, for the background downloads. */
object ThemesManager {

    fun getWrapper(): ThemesWrapper = ThemesWrapper

    object ThemesWrapper {
        /** The sorted catalogue themes that have a background, with that background. */
        fun getThemes(): List<Theme> =
            com.velmerel.managers.ThemesManager.getCatalog().getThemes(false).mapNotNull { theme ->
                theme.background?.let { background ->
                    Theme(
                        id = theme.id,
                        name = theme.name,
                        backgroundTheme = BackgroundTheme(background.type, background.value)
                    )
                }
            }

        /**
         * The theme with [themeId]: the saved theme when it is that one (with its text style),
         * else the catalogue's, else the default theme.
         */
        fun getTheme(themeId: String): Theme =
            com.velmerel.managers.ThemeSettings.savedTheme.takeIf { it.id == themeId }
                ?: getThemes().firstOrNull { it.id == themeId }
                ?: com.velmerel.managers.ThemeSettings.defaultTheme
    }
}
