/*
 * Validates single purchases against the configured backend and schedules billing background work
 * through WorkManager. Both work requests are unique by name, need a connected network, and retry
 * with exponential backoff starting at 30 seconds. The scheduling entry points return early when
 * BillingSyncConfig is disabled. Silent restore is queued only on the CUSTOM billing stack.
 */
package billing

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.subscription.BillingSyncConfig
import app.subscription.validateOne
import com.velmerel.billing.backend.SubscriptionStateResponse
import com.velmerel.billing.backend.ValidatePurchaseRequest
import com.velmerel.billing.vendor.playstore.BillingPendingValidationsWorker
import com.velmerel.billing.vendor.playstore.BillingSilentRestoreWorker
import com.velmerel.managers.AppContextHolder
import app.billing2.BillingProvider
import app.billing2.BillingStack
import app.utils.logDebug
import java.util.concurrent.TimeUnit

object PlayStoreBackendSync {

    private fun enqueuePendingValidations(workManager: WorkManager) {
        // With REPLACE, a new request cancels any queued or running work of the same name, so the
        // newest enqueue is the one that runs.
        workManager.enqueueUniqueWork(
            "billing_pending_validations",
            ExistingWorkPolicy.REPLACE,
            OneTimeWorkRequest.Builder(BillingPendingValidationsWorker::class.java)
                .setConstraints(connectedConstraints())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()
        )
    }

    /**
     * With the KEEP default, the request is dropped if unfinished work with this name already
     * exists.
     */
    private fun enqueueSilentRestore(
        workManager: WorkManager,
        policy: ExistingWorkPolicy = ExistingWorkPolicy.KEEP,
    ) {
        workManager.enqueueUniqueWork(
            "billing_silent_restore",
            policy,
            OneTimeWorkRequest.Builder(BillingSilentRestoreWorker::class.java)
                .setConstraints(connectedConstraints())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
                .build()
        )
    }

    private fun connectedConstraints(): Constraints =
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

    /**
     * Uses the app-wide WorkManager, because validatePurchase has no WorkManager passed in.
     */
    private fun enqueueForDefaultManager() {
        if (!BillingSyncConfig.isEnabled()) return
        val workManager = AppContextHolder.workManager()
        enqueuePendingValidations(workManager)
    }

    suspend fun validatePurchase(request: ValidatePurchaseRequest): SubscriptionStateResponse? {
        val backend = BillingSyncConfig.backend()
        val repository = BillingSyncConfig.repository()
        // The trailing lambda lets validateOne queue the pending-validations worker on the default
        // manager, which is what the log below reports as queued for retry.
        val response = validateOne(request, backend, repository) {
            enqueueForDefaultManager()
        }
        if (response == null) {
            logDebug("PlayStoreBackendSync", "Backend (${backend.name}) validate failed: queued for retry")
        }
        return response
    }

    fun scheduleSync(workManager: WorkManager) {
        if (!BillingSyncConfig.isEnabled()) return
        // Pending validations are queued only when the repository holds purchases, so an empty
        // repository schedules nothing on this path.
        if (BillingSyncConfig.repository().hasPurchases()) {
            enqueuePendingValidations(workManager)
        }
        if (BillingProvider.currentStack() == BillingStack.CUSTOM) {
            enqueueSilentRestore(workManager)
        }
    }

    fun scheduleSilentRestore(workManager: WorkManager) {
        if (!BillingSyncConfig.isEnabled()) return
        if (BillingProvider.currentStack() != BillingStack.CUSTOM) return
        // With APPEND_OR_REPLACE, the new restore runs after existing work of the same name, or
        // replaces that work if it failed or was cancelled.
        enqueueSilentRestore(workManager, ExistingWorkPolicy.APPEND_OR_REPLACE)
    }
}
