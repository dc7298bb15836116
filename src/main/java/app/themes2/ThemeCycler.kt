package app.themes2

import app.quote.model.ThemeDetail

// Endless iterator over the themes; falls back to the default theme when the list is empty
class ThemeCycler(
    items: List<ThemeDetail>
) : Iterator<ThemeDetail> {

    private var index = 0

    private var items: List<ThemeDetail> = items

    override fun next(): ThemeDetail {
        if (items.isEmpty()) {
            items = listOf(DefaultTheme.theme())
            index = 0
        }
        // The modulo wraps the index so iteration never ends, for example index 5 of 3 items gives
        // item 2.
        val theme = items[index % items.size]
        index++
        return theme
    }

    fun skipTo(current: ThemeDetail) {
        // The membership check stops an endless loop. Afterwards, next() returns the item after
        // current.
        if (current in items) {
            while (next() != current) {
            }
        }
    }

    override fun hasNext(): Boolean = true
}
