/*
 * Wraps a product either as the app's own AppProduct with currency and formatted price, or as a
 * RevenueCat StoreProduct.
 */
package app.billing

import com.revenuecat.purchases.models.StoreProduct

sealed interface ProductDetails2 {
    class AppProductDetails(
        val product: AppProduct,
        val currencyCode: String,
        val formattedPrice: String?
    ) : ProductDetails2
    class StoreProductDetails(
        val storeProduct: StoreProduct
    ) : ProductDetails2
}
