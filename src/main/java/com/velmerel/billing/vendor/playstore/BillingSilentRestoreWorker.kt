package com.velmerel.billing.vendor.playstore

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import billing.PlayStoreVendor
import app.billing2.BillingProvider
import app.billing2.BillingStack
import com.velmerel.managers.SettingsManager
import app.subscription.BillingSyncConfig
import app.subscription.RestoreResult as SyncResult
import app.subscription.restorePurchases
import app.utils.logDebug

/**
 * Restores the purchases owned by the Play account to the backend. Only runs on the
 * custom billing stack, when billing sync is configured and a user id exists.
 */
class BillingSilentRestoreWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Other billing stacks end the work with success instead of retrying.
        if (BillingProvider.currentStack() != BillingStack.CUSTOM) return Result.success()
        if (!BillingSyncConfig.isConfigured()) return Result.success()
        val userId = SettingsManager.getUniqueUserId()
        // With no user id there is nobody to restore to, so the work ends.
        if (userId.isNullOrBlank()) return Result.success()

        val backend = BillingSyncConfig.backendApi
        val locale = BillingSyncConfig.locale
        // A null item list from the vendor counts as FAILED and is retried like a failed restore.
        val result = PlayStoreVendor.fetchRestorableItems(userId, "Silent Restore")
            ?.let { items -> restorePurchases(BillingSyncConfig.fingerprintStore, backend, userId, items.filterNotNull()) }
            ?: SyncResult.FAILED
        logDebug(TAG, "Silent restore ($locale): $result")

        // Only a failed restore is retried, up to MAX_RUN_ATTEMPTS runs.
        return when (result) {
            // runAttemptCount counts from 0, so with 5 the run at count 4 gives up with success.
            SyncResult.FAILED ->
                if (runAttemptCount + 1 >= MAX_RUN_ATTEMPTS) Result.success() else Result.retry()
            else -> Result.success()
        }
    }

    private companion object {
        const val TAG = "PlayStoreBackendSync"

        const val MAX_RUN_ATTEMPTS = 5
    }
}
