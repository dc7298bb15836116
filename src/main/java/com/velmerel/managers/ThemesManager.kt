package com.velmerel.managers

import app.themes2.ThemesRepository
import com.velmerel.model.themes.Theme3

/** The themes the pickers offer, read from the app's theme repository. */
object ThemesManager {

    fun getCatalog(): Catalog = Catalog(AppContextHolder.themeRepository())

    /** The catalogue view of [repository]: the sorted onboarding themes. */
    class Catalog(private val repository: ThemesRepository) {
        fun getThemes(canvas: Boolean): List<Theme3> = repository.getSortedThemes(canvas)
    }
}
