/*
 * Builds a Mix selection from a ThemeMix and flattens any ThemeSelection into its list of theme
 * ids.
 */
package app.quote.model

import app.model.ThemeItem
import app.themes2.ThemeMix

/**
 * Keeps the mix items' order and any repeated theme ids.
 */
fun toThemeMix(themeMixItem: ThemeMix): ThemeSelection.Mix =
    ThemeSelection.Mix(
        themeMixItem.id, themeMixItem.items.map { item: ThemeItem -> item.theme.id }, themeMixItem.name,
    )

/**
 * Single is wrapped in a one-element list, while Mix and Random hand back their stored list
 * itself.
 */
fun ThemeSelection.selectionsOf(): List<String> =
    when (this) {
        is ThemeSelection.Single -> listOf(themeId)
        is ThemeSelection.Mix -> selection
        is ThemeSelection.Random -> selection
    }

/** The theme ids of [selection]. */
fun themeIds(selection: ThemeSelection): List<String> = selection.selectionsOf()
