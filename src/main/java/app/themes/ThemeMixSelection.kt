package app.themes

import app.quote.model.ThemeSelection
import app.themes2.ThemeMix

/** The selection that applies every theme of this mix. */
fun ThemeMix.toThemeSelection(): ThemeSelection =
    ThemeSelection.Mix(playlistId = id, selection = items.map { it.theme.id }, mixName = name)
