/*
 * Syncs subscription state with the backend in one of two modes: STATE only reads the user's
 * current state, and RESTORE validates the given purchases before sending them for restoration.
 */
package billing

import app.subscription.BackendApi
import com.android.billingclient.api.Purchase
import com.velmerel.billing.backend.RestorePurchasesRequest
import com.velmerel.billing.backend.SubscriptionStateResponse

internal suspend fun PlayStoreVendor.restorePurchasesSuspend(
    mode: PlayStoreVendor.SyncMode,
    api: BackendApi,
    userId: String,
    purchases: List<Purchase>,
    otherPurchases: List<Purchase>,
    accountId: String
): Result<SubscriptionStateResponse> =
    when (mode) {
        PlayStoreVendor.SyncMode.STATE -> api.getSubscriptionState(userId)
        // Only this branch uses purchases, otherPurchases and accountId, and STATE ignores them.
        PlayStoreVendor.SyncMode.RESTORE -> api.restorePurchases(
            RestorePurchasesRequest(
                userId,
                validatePurchases(userId, purchases, otherPurchases, accountId)
            )
        )
    }
