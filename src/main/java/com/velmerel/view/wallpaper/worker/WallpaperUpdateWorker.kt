/*
 * Renders and applies a new wallpaper in the background. doWork loads the stored wallpaper, picks
 * a theme id through resolveThemeName, refreshes that theme's file, renders a screen-sized bitmap
 * with an optional quote and applies it. For Mix and Random selections it then saves the chosen
 * theme as current, which the next resolve uses to pick a different one.
 */
package com.velmerel.view.wallpaper.worker

import android.content.Context
import android.graphics.Bitmap
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.WallpaperController
import com.velmerel.model.Wallpaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.quote.model.ThemeSelection
import app.quote.model.selectionsOf
import app.themes2.DefaultTheme
import app.themes2.ThemesRepository
import app.utils.getScreenSize

class WallpaperUpdateWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        fun resolveThemeName(wallpaper: Wallpaper, useCurrentTheme: Boolean): String {
            val themeIds = wallpaper.wallpapers.selectionsOf()
            if (themeIds.isEmpty()) return DefaultTheme.get().id
            if (wallpaper.wallpapers is ThemeSelection.Single) {
                return (wallpaper.wallpapers as ThemeSelection.Single).themeId
            }

            val currentThemeId = wallpaper.currentTheme?.id
            if (useCurrentTheme && currentThemeId != null && themeIds.contains(currentThemeId)) {
                return currentThemeId
            }

            // Prefer a different theme than the current one when there is a choice
            val candidates = if (currentThemeId != null && themeIds.size > 1) {
                themeIds.filter { it != currentThemeId }
            } else {
                themeIds
            }
            // The fallback matters when every id equals the current one, e.g. [b, b] with current
            // b filters to an empty list.
            return candidates.randomOrNull() ?: themeIds.first()
        }
    }

    private val themesRepository: ThemesRepository =
        AppContextHolder.dependencies[ThemesRepository::class]?.value as ThemesRepository

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val wallpaper = WallpaperController.loadWallpaper() ?: return@withContext Result.success()
        // A missing flag reads as false, so a new theme is resolved.
        val useCurrentTheme = inputData.getBoolean("use_current_theme", false)

        val themeName = resolveThemeName(wallpaper, useCurrentTheme)
        themesRepository.refreshThemeFile(themeName)

        // If the refresh did not leave a stored theme, the default theme is rendered instead.
        val downloadedTheme = themesRepository.getThemeById(themeName) ?: DefaultTheme.get()

        val screenSize = applicationContext.getScreenSize()

        val quoteText = if (wallpaper.includeQuote) {
            WallpaperController.pickQuote(wallpaper.topics)
        } else {
            null
        }

        // A failed render still ends the job as success, so WorkManager does not retry it.
        val bitmap: Bitmap = WallpaperController.renderWallpaper(downloadedTheme, screenSize.width, screenSize.height, quoteText)
            .getOrNull()
            ?: return@withContext Result.success()

        try {
            WallpaperController.applyBitmap(bitmap, wallpaper.type)

            // Stored only for Mix and Random, and not when an existing current theme was reused,
            // so the next resolve can avoid it.
            val shouldStoreCurrentTheme = (wallpaper.wallpapers is ThemeSelection.Mix || wallpaper.wallpapers is ThemeSelection.Random) &&
                    (!useCurrentTheme || wallpaper.currentTheme?.id != themeName)
            if (shouldStoreCurrentTheme) {
                WallpaperController.storeWallpaper(wallpaper.copy(currentTheme = downloadedTheme))
            }
        } catch (e: Exception) {
            return@withContext Result.failure()
        }

        // Recycled only after applying, as a recycled Bitmap can no longer be drawn.
        bitmap.recycle()
        Result.success()
    }
}
