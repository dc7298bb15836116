package bh

import com.velmerel.model.Theme

/**
 * One theme section: its id, its title, its themes and the theme last picked. error is set when
 * the section cannot be loaded.
 */
data class ThemesState(
    val section: String? = null,
    val title: SectionTitle? = null,
    val themes: List<Theme> = emptyList(),
    val theme: Theme? = null,
    val error: Throwable? = null,
)

/** A section's title in the app's language. */
class SectionTitle(val titleLanguage: String)
