package app.themes

import app.quote.model.ThemeSelection
import com.velmerel.model.UserQuote
import com.velmerel.model.themes.BaseTheme
import com.velmerel.model.themes.Theme2
import com.velmerel.view.themes.ThemeContext
import premium.PremiumSource
import androidx.compose.ui.geometry.Rect

sealed interface ThemeEvent {
    /**
     * theme defaults to the first theme's baseTheme, and is null when themes is empty.
     */
    class ThemesClicked(
        val themes: List<Theme2>,
        val clickedRect: Rect = Rect.Zero,
        val theme: BaseTheme? = themes.firstOrNull()?.baseTheme,
    ) : ThemeEvent

    /**
     * origin defaults to "themes" when the caller gives none.
     */
    class ThemeSelected(
        val themeSelection: ThemeSelection,
        val origin: String = "themes",
    ) : ThemeEvent

    class SelectionChanged(
        val type: ThemeContext,
        val selection: List<Theme2>,
    ) : ThemeEvent

    class SectionSelected(
        val sectionId: String,
        val themeContext: ThemeContext,
    ) : ThemeEvent

    class PremiumSourceClicked(val premiumSource: PremiumSource) : ThemeEvent

    class PremiumSourceShown(val premiumSource: PremiumSource) : ThemeEvent

    /**
     * quote may be null.
     */
    class QuoteSelected(val quote: UserQuote?) : ThemeEvent

    class MixSelected(
        val type: ThemeContext,
        val mixId: String,
        val mixName: String,
        val mixThemeIds: List<String>,
        val selection: List<Theme2>
    ) : ThemeEvent
}
