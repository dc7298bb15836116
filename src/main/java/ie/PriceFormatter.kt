package ie

import com.velmerel.managers.ProductManager

/** The prices the store last reported for a product, as ProductManager keeps them. */
object PriceFormatter {

    /** The formatted price (for example "$29.99"); empty until the store reported one. */
    fun getFormattedPrice(productId: String): String = ProductManager.getProductPref(productId)

    /** The free trial length in days; 0 when the product has no trial. */
    fun getTrialDays(productId: String): Int = ProductManager.getTrialTime(productId)

    /** The price in micros (millionths of the currency unit); empty until the store reported one. */
    fun getPriceMicros(productId: String): String = ProductManager.getMicroPref(productId)

    /** The formatted price under the name the Compose paywalls use; empty until reported. */
    fun getPrice(productId: String): String = getFormattedPrice(productId)

    /** The yearly price spread over 12 months, in hundredths of the currency unit; 0 until reported. */
    fun pricePerMonth(productId: String): Int =
        ((getPriceMicros(productId).toLongOrNull() ?: 0L) / 12 / 10_000).toInt()

    /** The currency symbol of the formatted price (for example "$" in "$29.99"). */
    fun currency(productId: String): String =
        getFormattedPrice(productId).replace(Regex("[\\d.,\\s]"), "")
}
