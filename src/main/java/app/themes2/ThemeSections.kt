package app.themes2

import app.model.ThemeItem

/** A titled group of themes of the themes list (a section or a filter). */
data class ThemeSection(
    val id: String,
    val name: String = "",
    val items: List<ThemeItem> = emptyList(),
)

/** What the themes list shows: its sections, its filters and its mixes. */
data class ThemeSections(
    val sections: List<ThemeSection> = emptyList(),
    val filters: List<ThemeSection> = emptyList(),
    val mixes: List<ThemeMix> = emptyList(),
) {
    /**
     * Marks [mix] as the selected mix and every other mix as not selected; a mix not in the list
     * is put first.
     */
    fun withSelectedMix(mix: ThemeMix): ThemeSections {
        val others = mixes.map { if (it.id == mix.id) mix else it.copy(selected = false) }
        return copy(mixes = if (mixes.any { it.id == mix.id }) others else listOf(mix) + others)
    }

    /**
     * Marks the theme of [item] as selected in every section, and every other theme as not
     * selected; a theme found in no section is put first in the first section.
     */
    fun withSelectedItem(item: ThemeItem): ThemeSections {
        val id = item.theme.id
        val found = sections.any { section -> section.items.any { it.theme.id == id } }
        val marked = sections.map { section ->
            section.copy(items = section.items.map { it.copy(selected = it.theme.id == id) })
        }
        if (found || marked.isEmpty()) return copy(sections = marked)
        val first = marked.first()
        return copy(sections = listOf(first.copy(items = listOf(item) + first.items)) + marked.drop(1))
    }
}
