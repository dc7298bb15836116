/*
 * Carries a monthly plan's id, nullable product, and price, intro, micro and trial texts.
 */
package app.premium2

import app.billing.AppProduct

data class MonthlyPremiumInfo(
    val productId: String = "",
    val product: AppProduct? = null,
    val price: String = "",
    val introPrice: String = "",
    val microPrice: String = "",
    val trialText: String = "",
    val trialPeriod: String = ""
)
