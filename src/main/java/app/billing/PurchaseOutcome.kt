/*
 * Purchase result: an error code with its vendor, RevenueCat by default, or the purchases made.
 */
package app.billing

import app.billing2.BillingSource

sealed class PurchaseOutcome {
    class Failed(
        val errorCode: String,
        val vendor: BillingSource = BillingSource.RevenueCat
    ): PurchaseOutcome()
    
    class Succeeded(
        val appPurchase: List<PurchaseInfo>
    ): PurchaseOutcome()
}
