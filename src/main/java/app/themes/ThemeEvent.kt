package app.themes

import com.velmerel.model.UserQuote
import com.velmerel.model.themes.CoverPreview
import com.velmerel.model.themes.Theme3
import com.velmerel.view.themes.ThemeContext
import premium.PremiumSource
import androidx.compose.ui.geometry.Rect

sealed interface ThemeEvent {
    /**
     * cover is the cover shown while the themes open from clickedPosition; null when none is given.
     */
    class ThemesClicked(
        val themes: List<Theme3>,
        val clickedPosition: Rect = Rect.Zero,
        val cover: CoverPreview? = null,
    ) : ThemeEvent

    /**
     * origin defaults to "themes" when the caller gives none.
     */
    class ThemeSelected(
        selection: app.quote.model.ThemeSelection,
        source: String = "themes",
    ) : ThemeEvent {
        val themeSelection: app.quote.model.ThemeSelection = selection
        val origin: String = source
    }

    /** A random selection of theme ids made for themeContext. */
    class ThemeSelection(
        val themeContext: ThemeContext,
        val selection: List<String>,
    ) : ThemeEvent

    class SectionSelected(
        val section: String,
        val themeContext: ThemeContext,
    ) : ThemeEvent

    class PremiumSourceClicked(val premiumSource: PremiumSource) : ThemeEvent

    class PremiumSourceShown(source: PremiumSource) : ThemeEvent {
        val premiumSource: PremiumSource = source
    }

    /**
     * quote may be null.
     */
    class QuoteSelected(val quote: UserQuote?) : ThemeEvent

    /** themes holds every theme id of the mix, selection the preselected subset. */
    class MixSelected(
        val themeContext: ThemeContext,
        val id: String,
        val name: String,
        val themes: List<String>,
        val selection: List<String>
    ) : ThemeEvent
}
