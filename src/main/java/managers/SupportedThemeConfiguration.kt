package managers

import app.model.MediaKind
import com.velmerel.managers.ThemeSettings

/** What the theme in use can show beside its text. */
object SupportedThemeConfiguration {

    /** True when the saved theme has no image or video background: a plain color or none. */
    fun isTextOnly(): Boolean {
        val type = ThemeSettings.savedTheme.backgroundTheme?.type
        return type == null || type == MediaKind.color
    }
}
