/*
 * Validates a purchase with the backend and applies the answer to the local subscription state
 * only when computeChange returns a change; errors while applying are logged, not thrown.
 */
package billing

import app.subscription.computeChange
import app.utils.logDebug
import app.utils.logError
import com.android.billingclient.api.Purchase
import com.velmerel.billing.backend.ValidatePurchaseRequest

internal suspend fun PlayStoreVendor.validatePurchaseSuspend(
    request: ValidatePurchaseRequest,
    purchase: Purchase
) {
    // A null backend answer ends the call here, and state stays as it was.
    val response = PlayStoreBackendSync.validatePurchase(request) ?: return
    runCatching {
        val context = createSubscriptionState(purchase)
        val resolved = computeChange(
            context,
            response,
            System.currentTimeMillis()
        )
        if (resolved == null) {
            logDebug("PlayStoreVendor", "Backend validate answer not applied: not premium")
            // runCatching is inline, so this return exits the whole function and skips
            // handleSubscriptionState.
            return
        }
        handleSubscriptionState(resolved)
    }.onFailure { logError(it) }
}
