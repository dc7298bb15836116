/*
 * Turns the billing client's setup callbacks into a result for a suspended coroutine: true only
 * when setup reports OK, false on a failed setup or a disconnect.
 */
package billing

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class BillingConnectionListener(
    private val continuation: CancellableContinuation<Boolean>
) : BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        // The isActive check stops a later callback from resuming a continuation that already
        // resumed or was cancelled, because a second resume would throw.
        if (continuation.isActive) {
            continuation.resume(result.responseCode == BillingResponseCode.OK)
        }
    }

    override fun onBillingServiceDisconnected() {
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }
}
