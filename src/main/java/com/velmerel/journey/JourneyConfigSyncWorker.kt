/*
 * Background work job that refreshes the journey configuration once per run and reports the
 * outcome to WorkManager.
 */
package com.velmerel.journey

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.journey.JourneyConfigProvider
import app.utils.logFailure

class JourneyConfigSyncWorker(context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {
    override suspend fun doWork(): Result {
        // Offline returns success, not failure, so the run ends without refreshing and without
        // reporting an error.
        if (!JourneyConfigProvider.isOnline()) return Result.success()
        // Any exception from refresh is logged and turned into a failure result instead of
        // escaping doWork.
        return runCatching {
            JourneyConfigProvider.refresh()
        }.map { Result.success() }
            .logFailure()
            .getOrElse { Result.failure() }
    }
}
