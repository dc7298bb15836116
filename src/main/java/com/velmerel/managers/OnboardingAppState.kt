package com.velmerel.managers

import app.onboarding.WallpaperItem
import app.themes2.ThemesRepository
import com.velmerel.model.themes.Theme3

/** The choices the onboarding offers, read from the themes shipped in the assets. */
class OnboardingAppState(private val repository: ThemesRepository) {

    /** The onboarding wallpapers; each one sets its own theme as wallpaper. */
    fun onboardingWallpapers(): List<WallpaperItem> = repository.getOfflineThemes().map {
        WallpaperItem(
            id = it.id,
            imageUrl = it.cover.source,
            backgroundColor = it.averageColor,
            description = it.name,
        )
    }

    /** The onboarding themes in their sorted order. */
    fun onboardingThemes(): List<Theme3> = repository.getSortedThemes()
}
