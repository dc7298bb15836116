package app.premium2

import app.billing.AppProduct
import kotlin.math.roundToInt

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
) {
    /** The plan's store details, under the screens' name. */
    val details: AppProduct? get() = product

    /**
     * The intro offer's discount on the yearly price in percent, e.g. 60 and 45 give 25; 0 when
     * there is no cheaper intro price.
     */
    val discount: Int
        get() {
            val regular = product?.microPrice?.toDoubleOrNull() ?: return 0
            val intro = product.introMicroPrice?.toDoubleOrNull() ?: return 0
            if (regular <= 0.0 || intro <= 0.0 || intro >= regular) return 0
            return ((1.0 - intro / regular) * 100.0).roundToInt()
        }
}
