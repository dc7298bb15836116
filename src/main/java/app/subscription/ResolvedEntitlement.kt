package app.subscription

import app.billing.SubscriptionState

/**
 * Result of entitlement resolution: a [SubscriptionState] plus the derived [isPremium] flag.
 */
data class ResolvedEntitlement(
    val product: SubscriptionState,
    val isPremium: Boolean
)
