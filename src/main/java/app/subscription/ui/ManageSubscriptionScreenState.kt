/*
 * Holds an immutable snapshot of the subscription management screen: tier, status, trial flag,
 * dates, billing issue, current SKU and a pending one-shot UiAction2.
 */
package app.subscription.ui

import app.billing.BillingIssueType
import app.ui.state.UiAction2
import com.velmerel.managers.PurchasePeriod
import com.velmerel.managers.SubscriptionState

data class ManageSubscriptionScreenState(
    val premiumTier: PurchasePeriod,
    val subscriptionStatus: SubscriptionState,
    val isTrial: Boolean = false,
    val subscriptionStart: String? = null,
    val subscriptionExpires: String? = null,
    val uiAction2: UiAction2? = null,
    val billingIssueType: BillingIssueType? = null,
    val currentSku: String? = null,
)
