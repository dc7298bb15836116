package app.themes2

import androidx.lifecycle.SavedStateHandle
import app.themes.ThemesViewModel
import com.velmerel.managers.AppContextHolder
import com.velmerel.settle
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThemesCatalogueTest {
    @Test
    fun themesScreenListsTheBundledTheme() {
        // A fresh install offline: no downloaded catalogue yet, so the themes screen reads the bundled one.
        val viewModel = ThemesViewModel(SavedStateHandle())
        settle(20)
        val bundled = DefaultTheme.get()
        val listed = viewModel.uiState.value.sections.flatMap { it.items }.map { it.theme }
        assertTrue("themes listed: $listed", listed.any { it.id == bundled.id && it.name == bundled.name })
        // The widget reads the same catalogue.
        val cached = AppContextHolder.getThemesRepository().getCachedThemes()
        assertTrue("cached themes: $cached", cached.any { it.id == bundled.id })
    }
}
