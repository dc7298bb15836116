/*
 * The subscription states the billing code branches on: an original purchase with optional
 * expiration, an active subscription with renewal, trial and grace-period details, or the Empty
 * and Unavailable singletons.
 */
package app.billing

import java.util.Date

sealed class SubscriptionState {

    class OriginalPurchase(
        val skus: List<String>,
        val originalPurchaseDate: Date,
        val expirationDate: Date?
    ) : SubscriptionState()

    class Active(
        val skus: List<String>,
        val purchaseDate: Date,
        val expiration: Date,
        val isRenewing: Boolean,
        val periodType: LicenseType,
        val gracePeriodEnd: Date?,
        val billingEndDate: Date?
    ) : SubscriptionState()

    object Empty : SubscriptionState()

    object Unavailable : SubscriptionState()
}
