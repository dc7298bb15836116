package app.premium2

import app.billing.AppProduct

/**
 * trialDays defaults to zero, strings to empty, product to null.
 */
data class SalePremiumInfo(
    val trialDays: Int = 0,
    val productId: String = "",
    val product: AppProduct? = null,
    val price: String = "",
    val introPrice: String = "",
    val microPrice: String = "",
    val trialText: String = "",
    val trialPeriod: String = ""
) {
    /** The sale's offer price text and its store details, under the screens' names. */
    val offer: String get() = introPrice
    val details: AppProduct? get() = product
}
