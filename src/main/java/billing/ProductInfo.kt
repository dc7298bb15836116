package billing

import com.android.billingclient.api.ProductDetails

class ProductInfo(
    val id: String,
    val productId: String,
    val offerId: String?,
    val productDetails: ProductDetails,
    val formattedPrice: String,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val offerToken: String?,
    val offers: List<*>,
    val basePlanId: String? = null
) {
    /**
     * An empty offerId still counts as present; only null gives false.
     */
    fun hasOfferId(): Boolean {
        return offerId != null
    }
}
