/*
 * Suspends until the billing client's connection attempt reports success (true), or failure or
 * disconnect (false).
 */
package billing

import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun PlayStoreVendor.connectBilling(): Boolean {
    return suspendCancellableCoroutine { continuation ->
        getBillingClient().startConnection(BillingConnectionListener(continuation))
    }
}
