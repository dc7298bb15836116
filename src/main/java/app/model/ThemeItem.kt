package app.model

import com.velmerel.model.themes.Theme3

/**
 * A theme as a cell of the theme grids: the theme, whether it is the applied one, whether the cell
 * is a call to action, and whether the theme is locked behind premium.
 */
data class ThemeItem(
    val theme: Theme3,
    val selected: Boolean = false,
    val isCta: Boolean = false,
    val isLocked: Boolean = false,
    /** The theme's rank in its section; higher comes first. */
    val order: Int = 0,
) {
    val isSelected: Boolean
        get() = selected

    /** A locked theme cannot be applied. */
    val isEnabled: Boolean
        get() = !isLocked
}
