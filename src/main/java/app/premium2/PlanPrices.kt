package app.premium2

import app.billing.AppProduct

/**
 * The yearly plan of a paywall. trialDays defaults to zero, strings to empty, product to null.
 */
data class PlanPrices(
    val trialDays: Int = 0,
    val productId: String = "",
    val product: AppProduct? = null,
    val price: String = "",
    val trialText: String = "",
    val trialPeriod: String = "",
)
