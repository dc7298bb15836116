/*
 * Runs as a WorkManager coroutine job: it takes FontsManager from the AppContextHolder service
 * map, lists its fonts and passes each one to syncFont in turn, then reports success once the loop
 * ends.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.FontsManager

class FontWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val fontsManager = AppContextHolder.services[FontsManager::class]?.value as FontsManager
        val fonts = fontsManager.listFonts()
        for (font in fonts) {
            fontsManager.syncFont(font)
        }
        return Result.success()
    }
}
