/*
 * Opens the purchase screen from the activity and returns the client's launch result, which is not
 * the final purchase outcome.
 */
package billing

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult

internal suspend fun PlayStoreVendor.launchBillingFlow(
    activity: Activity,
    params: BillingFlowParams
): BillingResult = getBillingClient().launchBillingFlow(activity, params)
