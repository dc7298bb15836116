/*
 * Models a purchase outcome: success carries a SubscriptionState, while failure keeps an error
 * code, a billing source and an optional message.
 */
package app.billing

import app.billing2.BillingSource

sealed class PurchaseResult2 {
    class Success(val appPurchase: SubscriptionState): PurchaseResult2()
    class Failure(
        private val errorCode: String,
        private val vendor: BillingSource,
        private val message: String? = null
    ): PurchaseResult2()
}
