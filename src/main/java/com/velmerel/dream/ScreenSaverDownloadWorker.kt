package com.velmerel.dream

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.quote.model.ThemeSelection
import app.themes2.ThemesRepository
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ScreenSaverManager

/**
 * Downloads the wallpapers of the saved screen saver when it shows a Mix or Random selection, so
 * the screen saver can show them offline. Themes bundled with the app are skipped.
 */
class ScreenSaverDownloadWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val selection = ScreenSaverManager.getScreenSaver()?.wallpapers ?: return Result.success()
        val repository = AppContextHolder.getDependencies()[ThemesRepository::class]?.value as ThemesRepository
        val themeIds = when (selection) {
            is ThemeSelection.Single -> emptyList()
            is ThemeSelection.Random -> selection.selection
            is ThemeSelection.Mix -> selection.selection.ifEmpty { repository.getMixThemeIds(selection.playlistId) }
        }.filterNot(repository::isThemeAvailable)
        if (themeIds.isEmpty()) return Result.success()
        return runCatching { repository.downloadThemes(*themeIds.toTypedArray()).collect {} }
            .fold(onSuccess = { Result.success() }, onFailure = { Result.failure() })
    }
}
