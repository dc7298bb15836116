/*
 * Holds a product's price, offer and plan data alongside its ProductDetails; priceAmountMicros
 * counts millionths of the currency unit, so 1990000 means 1.99.
 */
package billing

import com.android.billingclient.api.ProductDetails

class ProductInfo(
    val productKey: String,
    val productId: String,
    val offerId: String? = null,
    val productDetails: ProductDetails,
    val formattedPrice: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val offerToken: String? = null,
    val offers: List<ProductDetails.SubscriptionOfferDetails>,
    val basePlanId: String? = null,
    val billingPeriod: String? = null
) {
    /**
     * offerId defaults to null, so this is false unless an offer ID was given.
     */
    fun hasOfferId(): Boolean {
        return offerId != null
    }
}
