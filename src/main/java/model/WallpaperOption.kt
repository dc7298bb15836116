package model

/** A wallpaper offered during onboarding: the wallpaper to set and the theme it comes with. */
data class WallpaperOption(
    val id: String,
    val wallpaperId: String,
    val themeId: String,
)
