/*
 * Turns billing products and purchases into string maps and tier labels for analytics, and adds
 * chainable helpers that report a value and pass it on. Product-detail params dispatch on whether
 * a RevenueCat store product or an app product is wrapped. Both branches produce the same keys and
 * follow the same tier rules.
 */
package analytics

import app.billing.AppProduct
import app.billing.ProductDetails2
import app.billing.PurchaseInfo
import app.billing3.getFreeTrialPeriodCount
import com.velmerel.managers.AnalyticsManager
import com.revenuecat.purchases.models.StoreProduct

/**
 * Checks run in order, so a sku containing both lifetime and annual yields lifetime. An annual sku
 * with trialDays 3 gives trial, and with 0 gives yearly.
 */
private fun getTierFromPurchase(p: AppProduct): String {

    return when {
        p.sku.contains("lifetime") -> "lifetime"
        p.sku.contains("monthly") -> "monthly"
        p.sku.contains("annual") -> {

            if (p.trialDays > 0) {
                "trial"
            } else {
                "yearly"
            }

        }
        else -> "none"
    }
}

/**
 * Follows the same order as the app-product tier, but trial status comes from the count of
 * free-trial periods in the subscription options.
 */
fun StoreProduct.getProductTier(): String {

    return when {
        id.contains("lifetime") -> "lifetime"
        id.contains("monthly") -> "monthly"
        id.contains("annual") -> {

            if (getFreeTrialPeriodCount(subscriptionOptions) > 0) {
                "trial"
            } else {
                "yearly"
            }

        }
        else -> "none"
    }
}

/**
 * Drops spaces, turns dots into commas, keeps the first run of digits and commas, and prefixes the
 * currency: 1 234.56 with EUR gives EUR1234,56. With no digits, the text null follows the
 * currency.
 */
private fun formatPrice(p: String, currency: String): String {
    return "$currency${
        Regex("[\\d,]+").find(
            p.replace(
                " ",
                ""
            ).replace(".", ",")
        )?.value
    }"
}

fun StoreProduct.getFormattedPrice() =
    "${price.currencyCode}${
        Regex("[\\d,]+").find(
            price.formatted.replace(
                " ",
                ""
            ).replace(".", ",")
        )?.value
    }"

/**
 * Reports the receiver's toString under key and returns the receiver unchanged, so the call fits
 * inside an expression chain. A null receiver is sent as null text.
 */
fun <T> T.trackValue(key: String): T {
    AnalyticsManager.trackPairs(key to toString())

    return this
}

    fun <T> T.trackMappedValue(key: String, mapper: (T) -> Any?): T {

        AnalyticsManager.trackPairs(key to mapper(this).toString())

        return this
    }

/**
 * Nullable fields become empty strings through orEmpty, so every value in the map is non-null.
 */
fun PurchaseInfo.getPurchaseParams(): Map<String, String> {
    return mapOf(
        "orderId" to productId,
        "isAutoRenewing" to isAutoRenewing.toString(),
        "isAcknowledged" to trialEligible?.toString().orEmpty(),
        "purchaseToken" to state,
        "developerPayload" to offerToken.orEmpty(),
        "package" to orderId.orEmpty(),
        "sku" to lineItems.joinToString(","),
        "purchaseState" to packageName,
        "purchaseTime" to purchaseTime.toString(),
        "Purchase Gson" to purchaseToken2,
        "vendor" to sku
    )
}

fun ProductDetails2.getPurchaseResultParams(): Map<String, String?> {
    return when (this) {
        is ProductDetails2.StoreProductDetails -> storeProduct.getProductParams()
        is ProductDetails2.AppProductDetails -> {
            mapOf(
                "Sku" to product.sku,
                "Price" to formatPrice(product.price, currencyCode),
                "FreeTrialPeriod" to formattedPrice,
                "PriceCurrencyCode" to currencyCode,
                "MicroPrice" to product.microPrice,
                "Tier" to getTierFromPurchase(product)
            )
        }
    }
}

fun StoreProduct.getProductParams(): Map<String, String?> {
    return mapOf(
        "Sku" to id,
        "Price" to getFormattedPrice(),
        "FreeTrialPeriod" to period?.iso8601,
        "PriceCurrencyCode" to price.currencyCode,
        "MicroPrice" to price.amountMicros.toString(),
        "Tier" to getProductTier(),
    )
}
