/*
 * Runs as a coroutine WorkManager job that starts thumbnail downloads for themes with an image
 * background. It takes the theme list from the service-located theme downloader and keeps the
 * image-background themes. It asks the thumbnail downloader for each theme's download state. Only
 * when that state is Downloaded does it pass the state's URL and the theme to
 * ThemeRepository.downloadThumbnail.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.ServiceLocator
import app.themes2.ThemeRepository
import com.velmerel.model.BackgroundType
import com.velmerel.themes.DownloadState
import thumbnail.ThumbnailDownloaderProvider
import util.Logger

class ThemeDownloadPreviewWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val downloader = ServiceLocator.themeDownloader()
        val thumbnailDownloader = ThumbnailDownloaderProvider.get(applicationContext)
        // A theme without a backgroundTheme yields a null type, which never equals image, so it is
        // skipped.
        downloader.allThemes()
            .filter { it.backgroundTheme?.type == BackgroundType.image }
            .forEach { theme ->
                val state = thumbnailDownloader.downloadState(theme)
                // The smart cast to Downloaded is what makes state.url reachable below; all other
                // states are ignored.
                if (state is DownloadState.Downloaded) {
                    val name = theme.name
                    Logger.log(TAG, "Start thumbnail download -> $name -> ${state.url}")
                    ThemeRepository.downloadThumbnail(state.url, theme)
                }
            }

        // Success is returned even when no theme qualified.
        return Result.success()
    }

    companion object {
        private const val TAG = "ThemeDownloadPreviewWorker"
    }
}
