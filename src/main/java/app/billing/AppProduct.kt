package app.billing

/**
 * Prices are kept as strings; intro prices default to empty, not null.
 */
data class AppProduct(
    val sku: String,
    val trialDays: Int = 0,
    val price: String,
    val microPrice: String,
    val introPrice: String? = "",
    val introMicroPrice: String? = "",
    val options: List<AppProduct> = emptyList()
) {
    /** The store's product id; the same as [sku]. */
    val productId: String get() = sku
}
