/*
 * Carries one lifetime plan's product id, nullable product and price text.
 */
package app.premium2

import app.billing.AppProduct

data class LifetimePremiumInfo(
    val productId: String = "",
    val product: AppProduct? = null,
    val price: String = ""
)
