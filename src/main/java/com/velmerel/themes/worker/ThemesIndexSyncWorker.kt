/*
 * Runs as a WorkManager job that downloads the themes index from the default endpoint with the
 * shared HTTP client, and succeeds once the fetch returns.
 */
package com.velmerel.themes.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import core.EndpointProvider
import core.NetworkModule
import index.IndexRetrieve

class ThemesIndexSyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val indexUrl = EndpointProvider.Default.indexUrl()
        val retrieve = IndexRetrieve(
            applicationContext,
            indexUrl,
            NetworkModule.httpClient()
        )
        // Any exception from the fetch becomes Result.failure(), which WorkManager does not retry;
        // this worker never returns Result.retry().
        return retrieve.runCatching {
            this.fetchIndex()
            Result.success()
        }.getOrDefault(Result.failure())
    }
}
