/*
 * Runs as a coroutine WorkManager job that fetches the video for each video-background theme not
 * yet stored locally. Themes are handled one at a time. ThemeStorageUtils decides whether a theme
 * is already downloaded. If it is not, the flow from ThemeRepository.downloadVideo is collected to
 * completion before the next theme starts.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.themes2.ThemeRepository
import com.velmerel.model.BackgroundType
import kotlinx.coroutines.flow.collect
import util.Logger
import util.ThemeStorageUtils

class ThemesAnimatedDownloadWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        ThemeRepository.allThemes()
            .filter { it.backgroundTheme?.type == BackgroundType.video }
            .map {
                if (!ThemeStorageUtils.isDownloaded(it, applicationContext)) {
                    Logger.log(TAG, "Start download -> ${it.name}")
                    val downloadFlow = ThemeRepository.downloadVideo(it)
                    // Collecting with no action suspends until the flow completes and ignores
                    // every emitted value.
                    downloadFlow.collect()
                } else {
                    Logger.log(TAG, "Theme already downloaded -> ${it.name}")
                }
            }
        return Result.success()
    }

    companion object {
        private const val TAG = "ThemesAnimatedDownloadWorker"
    }
}
