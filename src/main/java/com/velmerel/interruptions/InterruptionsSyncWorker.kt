package com.velmerel.interruptions

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.interruptions.InterruptionsRepository
import com.velmerel.managers.AppContextHolder

/**
 * Downloads the current interruptions and stores them on disk for the feed. A failed download
 * keeps the previous cache and is retried by WorkManager.
 */
class InterruptionsSyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val repository = AppContextHolder.services[InterruptionsRepository::class]?.value as InterruptionsRepository
        return repository.syncInterruptions().fold(
            onSuccess = { Result.success() },
            onFailure = { Result.retry() }
        )
    }
}
