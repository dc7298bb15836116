package com.velmerel.billing.vendor.playstore

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.subscription.BillingSyncConfig
import app.subscription.validateAll
import app.utils.logDebug

/**
 * Re-validates pending purchases with the backend. The worker finishes when everything
 * is resolved, otherwise it returns [Result.retry] until [MAX_RUN_ATTEMPTS] runs are used up.
 */
class BillingPendingValidationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Without billing sync config there is nothing to validate against, so the run ends as
        // done instead of retrying.
        if (!BillingSyncConfig.isConfigured()) return Result.success()
        val resolved = validateAll(
            BillingSyncConfig.subscriptionRepository,
            BillingSyncConfig.backendApi
        )
        if (resolved) return Result.success()
        // Give up after MAX_RUN_ATTEMPTS runs instead of retrying forever.
        logDebug(TAG, "Pending validations remain (run ${runAttemptCount + 1})")
        // runAttemptCount is 0 on the first run, so with 10 the run at count 9 stops with success.
        return if (runAttemptCount + 1 >= MAX_RUN_ATTEMPTS) Result.success() else Result.retry()
    }

    private companion object {
        const val MAX_RUN_ATTEMPTS = 10
        const val TAG = "PlayStoreBackendSync"
    }
}
