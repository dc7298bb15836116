/*
 * Prefetches theme files for the saved wallpaper in the background. It loads the stored wallpaper,
 * takes the ids of its selected themes, drops the one currently shown, and refreshes the file for
 * each id the repository does not already return.
 */
package com.velmerel.view.wallpaper.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.WallpaperController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.quote.model.selectionsOf
import app.themes2.ThemesRepository

class WallpaperDownloadWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val themesRepository: ThemesRepository =
        AppContextHolder.dependencies[ThemesRepository::class]?.value as ThemesRepository

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // With no stored wallpaper there is nothing to fetch, and the job still reports success.
        val wallpaper = WallpaperController.loadWallpaper() ?: return@withContext Result.success()

        var themeIds = wallpaper.wallpapers.selectionsOf()

        // The theme currently shown needs no download
        val currentThemeId = wallpaper.currentTheme?.id
        if (currentThemeId != null) {
            themeIds = themeIds.filter { it != currentThemeId }
        }

        themeIds.forEach { themeId ->
            val downloadedTheme = themesRepository.getThemeById(themeId)
            if (downloadedTheme != null) return@forEach
            // A failed refresh is swallowed so the remaining ids are still tried.
            runCatching {
                themesRepository.refreshThemeFile(themeId)
            }
        }

        Result.success()
    }
}
