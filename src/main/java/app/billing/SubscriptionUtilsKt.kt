/*
 * Extension functions that read a SubscriptionState: the billing-issue date, validity, and the
 * period, renewal and entitlement categories of an Active subscription.
 */
package app.billing

import analytics.trackValue
import com.velmerel.managers.AutoRenewState
import com.velmerel.managers.BillingManager
import com.velmerel.managers.PurchasePeriod
import com.velmerel.managers.SubscriptionStatus
import java.util.Date

fun SubscriptionState.getDate(): Date? = when (this) {
    is SubscriptionState.Active -> gracePeriodEnd
    is SubscriptionState.OriginalPurchase -> expirationDate
    else -> null
}

/**
 * Only Empty is invalid, so this agrees with hasActivePremium.
 */
fun SubscriptionState.isValidState() =
    this is SubscriptionState.OriginalPurchase ||
    this is SubscriptionState.Active ||
    this is SubscriptionState.Unavailable

/**
 * Checks run in order: a trial wins over any SKU, then an exact p1w SKU, then the first SKU found
 * in planTitles, and anything else falls to yearly; reaching that third check with an empty skus
 * list throws.
 */
fun SubscriptionState.Active.getProductType(): PurchasePeriod = when {
    periodType == LicenseType.TRIAL -> PurchasePeriod.trial
    skus.contains("p1w") -> PurchasePeriod.weekly
    BillingManager.planTitles.contains(skus.first()) -> PurchasePeriod.monthly
    else -> PurchasePeriod.yearly
}

fun SubscriptionState.Active.getRenewalStatus(): AutoRenewState =  if (isRenewing) AutoRenewState.enabled else AutoRenewState.disabled

fun SubscriptionState.Active.getEntitlementState(): SubscriptionStatus = if (periodType == LicenseType.TRIAL) {
    SubscriptionStatus.trial
} else {
    val sku = skus.first()
    val allSkus = BillingManager.planTitles + BillingManager.featureNames + BillingManager.paywallLabels
    skus.joinToString().trackValue("Purchased Sku")
    // Matching is by prefix, so a known name such as premium_year matches the SKU premium. A match
    // gives subscribed or cancelled by the renewal flag and no match gives unknown; the joined
    // SKUs are tracked before the check on every non-trial call.
    if (allSkus.any { it.startsWith(sku) }) {
        if (isRenewing) {
            SubscriptionStatus.subscribed
        } else {
            SubscriptionStatus.cancelled
        }
    } else SubscriptionStatus.unknown
}

/**
 * Premium is active for every state but Empty; like isValidState, Unavailable counts as entitled.
 */
fun SubscriptionState.hasActivePremium(): Boolean = this !is SubscriptionState.Empty
