/*
 * A WorkManager background job that refreshes the cached parameters, downloads the A/B test index,
 * then applies its terms and parameter tests, and reports success or failure to WorkManager.
 */
package com.velmerel.abtest.worker

import app.abtest.cache.AbTestRemoteCache
import app.abtest.AbTestsRepository
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.AppContextHolder
import app.utils.logFailure

class AbTestIndexSyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val indexRepository = AbTestsRepository(applicationContext, "abtests.json", AppContextHolder.getOkHttpClient())
        // This runs before the fetch and outside runCatching.
        AbTestRemoteCache.refreshParameters()
        // Only an exception from the fetch is logged and turned into Result.failure; the appliers
        // in onSuccess run outside runCatching.
        return runCatching { indexRepository.fetchAbTests() }
            .onSuccess { index ->
                ABTestManager.applyTermsTests(index)
                ABTestManager.applyParameterTests(index)
            }
            .map { Result.success() }
            .logFailure()
            .getOrElse { Result.failure() }
    }
}
