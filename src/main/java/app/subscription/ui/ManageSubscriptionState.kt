/*
 * Holds the immutable snapshot ManageSubscriptionScreen reads: plan tier, status, trial flag, date
 * strings shown as given, billing issue, plus an action and a SKU field.
 */
package app.subscription.ui

import com.velmerel.managers.PurchasePeriod
import com.velmerel.managers.SubscriptionState
import app.billing.BillingIssueType
import com.velmerel.managers.ActionType

data class ManageSubscriptionState(
    val premiumTier: PurchasePeriod,
    val subscriptionStatus: SubscriptionState,
    val isTrial: Boolean,
    val subscriptionStart: String?,
    val subscriptionExpires: String?,
    val uiAction: ActionType?,
    val billingIssueType: BillingIssueType?,
    val currentSku: String?
)
