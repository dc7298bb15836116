/*
 * Runs as a coroutine WorkManager job that calls fetchThemeResources on the service-located theme
 * downloader. It reports success when the call returns and failure when it throws, so a failed
 * fetch is not retried.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.velmerel.managers.ServiceLocator

class ThemesResourceWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val origin = inputData.getString("origin") ?: "themes"
    override suspend fun doWork(): Result {
        val downloader = ServiceLocator.themeDownloader()
        return runCatching {
            downloader.fetchThemeResources()
        }.fold(
            onSuccess = { Result.success() },
            onFailure = { Result.failure() }
        )
    }

}
