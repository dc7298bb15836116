/*
 * Maps Play Billing product details into ProductInfo entries and derives prices, trial lengths,
 * offer tokens, tiers and exported records from them. Each single-phase subscription offer marks a
 * base plan and yields one entry, and the multi-phase offers that share its base plan id become
 * that entry's offers. An in-app product with no such offers yields an entry for its one-time
 * price instead. Later helpers read an entry's offers: zero-price phases count as trials, priced
 * phases before the last count as intros, and the last phase is the full price. Period strings go
 * through parsePeriod into counts and day totals, and billing codes are turned into error codes
 * and state names.
 */
package billing

import app.billing.AppProduct
import app.billing.ProductDetails2
import app.utils.logDebug
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.velmerel.managers.ProductManager
import com.revenuecat.purchases.PurchasesErrorCode
import java.time.Instant
import java.time.Period
import java.time.ZoneOffset
import kotlin.math.roundToInt

/**
 * Gives the base plan id, followed by ":offerId" only when the offer id is non-blank, so offer
 * "trial" on base "base" gives "base:trial" and a bare base plan gives "base".
 */
private fun offerKey(s: ProductDetails.SubscriptionOfferDetails): String =
    s.basePlanId + s.offerId?.takeIf { it.isNotBlank() }?.let { ":$it" }.orEmpty()

fun composeOfferId(productId: String, offerId: String): String = "$productId:$offerId"

// Play Billing 7.1.1 has one one-time offer per product, with no offer id or token of its own.
private val ProductDetails.oneTimePurchaseOfferDetailsList: List<ProductDetails.OneTimePurchaseOfferDetails>
    get() = listOfNotNull(oneTimePurchaseOfferDetails)
private val ProductDetails.OneTimePurchaseOfferDetails.offerId: String? get() = null
private val ProductDetails.OneTimePurchaseOfferDetails.offerToken: String? get() = null

fun List<ProductDetails>.mapProducts(): List<ProductInfo> = buildList {
    this@mapProducts.forEach { details ->
        val offers = details.subscriptionOfferDetails.orEmpty()
        // Single-phase offers are the base plans themselves; offers with more phases are intro or
        // trial offers attached to one of them.
        val baseOffers = offers.filter { it.hasSinglePhase() }
        val offersByBasePlan = offers.groupBy { it.basePlanId }

        if (baseOffers.isNotEmpty()) {
            // Each base plan becomes its own entry, keyed "productId:basePlanId", so a product
            // with two base plans yields two entries.
            baseOffers.forEach { offer ->
                val phaseList = offersByBasePlan[offer.basePlanId].orEmpty()
                // The price, currency and period of the entry come from the single-phase offer of
                // the group, whose only phase is its full price.
                val fullPricePhase = phaseList.firstOrNull {
                    it.hasSinglePhase()
                }?.fullPricePhase()
                if (fullPricePhase == null) {
                    logDebug("PlayStoreMappers", "Skipping base plan ${offer.basePlanId} of ${details.productId}: no full-price phase")
                } else {
                    // offers holds every offer of this base plan, including the base plan itself,
                    // and the selection helpers below depend on that.
                    add(ProductInfo(
                        productKey = "${details.productId}:${offer.basePlanId}",
                        productId = details.productId,
                        basePlanId = offer.basePlanId,
                        productDetails = details,
                        formattedPrice = fullPricePhase.formattedPrice,
                        priceAmountMicros = fullPricePhase.priceAmountMicros,
                        priceCurrencyCode = fullPricePhase.priceCurrencyCode,
                        billingPeriod = fullPricePhase.billingPeriod,
                        offers = phaseList,
                    ))
                }
            }
        } else if (details.productType == BillingClient.ProductType.INAPP) {
            // An in-app product gets a plain entry keyed by productId alone, with no base plan,
            // billing period or offers.
            details.oneTimePurchaseOfferDetails?.let { defaultOffer ->
                add(
                    ProductInfo(
                        productKey = details.productId,
                        productId = details.productId,
                        basePlanId = null,
                        productDetails = details,
                        formattedPrice = defaultOffer.formattedPrice,
                        priceAmountMicros = defaultOffer.priceAmountMicros,
                        priceCurrencyCode = defaultOffer.priceCurrencyCode,
                        billingPeriod = null,
                        offers = emptyList(),
                    )
                )

                val offersList = details.oneTimePurchaseOfferDetailsList.orEmpty()
                // Further entries keyed "productId:offerId" are added only for one-time offers
                // that uniqueOffersByToken accepts.
                uniqueOffersByToken(
                    offers = offersList,
                    defaultToken = defaultOffer.offerToken,
                    offerIdOf = { it.offerId },
                    tokenOf = { it.offerToken },
                ).forEach { (id, offer) ->
                    add(
                        ProductInfo(
                            productKey = composeOfferId(details.productId, id),
                            productId = details.productId,
                            basePlanId = null,
                            productDetails = details,
                            formattedPrice = offer.formattedPrice,
                            priceAmountMicros = offer.priceAmountMicros,
                            priceCurrencyCode = offer.priceCurrencyCode,
                            billingPeriod = null,
                            offers = emptyList(),
                            offerToken = offer.offerToken,
                        )
                    )
                }
            }
        }
    }
}

// Offers with an id and a token other than the default one, one per offer id, paired with that id.
fun <T> uniqueOffersByToken(
    offers: List<T>,
    defaultToken: String?,
    offerIdOf: (T) -> String?,
    tokenOf: (T) -> String?,
): List<Pair<String, T>> = offers
    .filter { !offerIdOf(it).isNullOrBlank() && tokenOf(it).let { t -> !t.isNullOrBlank() && t != defaultToken } }
    .distinctBy { offerIdOf(it) }
    .map { offer -> offerIdOf(offer)!! to offer }


// Prefers the longest free trial, then the cheapest paid intro, else the single-phase base plan.
fun ProductInfo.selectBestOffer(): ProductDetails.SubscriptionOfferDetails? {
    // Returns null when no single-phase offer exists, even if intro offers do, so callers get no
    // offer for such a product.
    val defaultOffer = offers.firstOrNull { it.hasSinglePhase() } ?: return null
    // Despite its name, this list holds only the multi-phase offers, minus those tagged
    // rc-ignore-offer or rc-customer-center.
    val basePlans = offers.filter {
        !it.hasSinglePhase() &&
                !it.offerTags.contains("rc-ignore-offer") &&
                !it.offerTags.contains("rc-customer-center")
    }
    val freeTrial = basePlans.filter { it.freePhase() != null }
        .maxByOrNull { it.freePhase()?.billingPeriod.periodToDays() }
    if (freeTrial != null) return freeTrial
    val paidIntro = basePlans.filter { it.paidPhase() != null }
        .minByOrNull { it.paidPhase()!!.priceAmountMicros }
    return paidIntro ?: defaultOffer
}

// The purchase holding productId (else the first one), and the other purchases that are not pending.
internal fun <T> splitPurchases(
    purchases: List<T>,
    productId: String,
    productsOf: (T) -> List<String>,
    isPending: (T) -> Boolean,
): PurchaseSelection<T> {
    // When no purchase lists productId, the first purchase is taken instead, and with an empty
    // list active is null and rest is empty.
    val active = purchases.firstOrNull { productId in productsOf(it) }
        ?: purchases.firstOrNull()
    val rest = buildList {
        purchases.forEach {
            // The identity comparison leaves out only the chosen purchase itself, and pending
            // purchases are dropped from rest, though the chosen purchase may be pending.
            if (it !== active && !isPending(it)) add(it)
        }
    }
    return PurchaseSelection(active, rest)
}

/**
 * Takes the first offer in list order that has any zero-price phase, not the longest trial as
 * selectBestOffer does.
 */
fun ProductInfo.findFreeTrialOffer(): ProductDetails.SubscriptionOfferDetails? =
    offers.firstOrNull { it.freePhase() != null }

/**
 * The last phase of an offer is taken as its recurring full price.
 */
private fun ProductDetails.SubscriptionOfferDetails.fullPricePhase(): ProductDetails.PricingPhase? =
    pricingPhases.pricingPhaseList.lastOrNull()

fun ProductInfo.findPaidOffer(): ProductDetails.SubscriptionOfferDetails? =
    offers.firstOrNull { it.paidPhase() != null }

/**
 * Drops spaces, turns dots into commas, then keeps the first run of digits and commas after the
 * currency code, so "$1,234.56" with "USD" gives "USD1,234,56".
 */
fun normalizePrice(formatted: String, currency: String): String {
    val clean = formatted.replace(" ", "").replace(".", ",")
    return currency + "[\\d,]+".toRegex().find(clean)?.value
}

/**
 * Maps a BillingClient response code to a RevenueCat error code, and any code not listed here, OK
 * among them, gives UnknownError.
 */
fun Int.toPurchasesErrorCode(): PurchasesErrorCode = when (this) {
    BillingClient.BillingResponseCode.USER_CANCELED -> PurchasesErrorCode.PurchaseCancelledError
    BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> PurchasesErrorCode.ProductNotAvailableForPurchaseError
    BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
    BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
    BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> PurchasesErrorCode.PurchaseNotAllowedError
    BillingClient.BillingResponseCode.DEVELOPER_ERROR -> PurchasesErrorCode.PurchaseInvalidError
    BillingClient.BillingResponseCode.ERROR -> PurchasesErrorCode.StoreProblemError
    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> PurchasesErrorCode.ProductAlreadyPurchasedError
    BillingClient.BillingResponseCode.NETWORK_ERROR -> PurchasesErrorCode.NetworkError
    // -3 is the service timeout code
    -3,
    BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> PurchasesErrorCode.StoreProblemError
    else -> PurchasesErrorCode.UnknownError
}

/**
 * Reads the first phase of the first offer that has a free phase, and that phase need not be the
 * free one. The count is in the period's smallest unit, so "P1W" gives 1 and "P3D" gives 3.
 */
fun ProductInfo.trialPeriodCount(): Int = findFreeTrialOffer()?.pricingPhases?.pricingPhaseList
    ?.getOrNull(0)?.billingPeriod?.periodCount() ?: 0

/**
 * Both helpers read the paid intro phase of the first offer that has one, as micros text and as
 * the store's formatted price.
 */
fun ProductInfo.paidPriceMicros() = findPaidOffer()?.paidPhase()?.priceAmountMicros.toString()
fun ProductInfo.paidFormattedPrice() = findPaidOffer()?.paidPhase()?.formattedPrice.orEmpty()

/**
 * Same phase as trialPeriodCount, converted to days by periodToDays, so "P1W" gives 7 and "P1M"
 * gives 30.
 */
fun ProductInfo.trialPeriodDays(): Int = findFreeTrialOffer()?.pricingPhases?.pricingPhaseList
    ?.getOrNull(0)?.billingPeriod?.periodToDays() ?: 0

// Steps from fromMillis by the period until strictly after nowMillis, at most 10,000 steps.
// Unparsable, zero or negative periods fall back to one month.
fun advanceByPeriod(fromMillis: Long, period: String?, nowMillis: Long): Long {
    val parsed = period?.let { iso -> runCatching { Period.parse(iso) }.getOrNull() }
    // Stepping a UTC ZonedDateTime adds months and years by the calendar, not as fixed millisecond
    // spans.
    val anchor = Instant.ofEpochMilli(fromMillis).atZone(ZoneOffset.UTC)
    val target = Instant.ofEpochMilli(nowMillis)
    val step = if (parsed != null && !parsed.isZero && !parsed.isNegative) parsed else Period.ofMonths(1)
    var next = anchor
    var iterations = 0
    // The loop runs at least once, so the result is always at least one step after fromMillis,
    // even when nowMillis is earlier. With "P7D" and now 20 days after from, three steps give 21
    // days after from.
    do {
        next = next.plus(step)
        iterations++
    } while (!next.toInstant().isAfter(target) && iterations < 10_000)
    return next.toInstant().toEpochMilli()
}

/**
 * Checks run in this order, so a key holding both "monthly" and "annual" gives "monthly". An
 * annual key whose trial count is positive is reported as "trial".
 */
fun ProductInfo.tier(): String = when {
    "lifetime" in productKey -> "lifetime"
    "monthly" in productKey -> "monthly"
    "annual" in productKey -> if (trialPeriodCount() > 0) "trial" else "yearly"
    else -> "none"
}

/**
 * The first zero-price phase counts as free.
 */
private fun ProductDetails.SubscriptionOfferDetails.freePhase() = pricingPhases.pricingPhaseList
    .firstOrNull { it.priceAmountMicros == 0L }

/**
 * The last phase is dropped first, so the full price never counts as an intro: [1.99, 9.99] gives
 * the 1.99 phase and [0, 9.99] gives none.
 */
private fun ProductDetails.SubscriptionOfferDetails.paidPhase() = pricingPhases.pricingPhaseList
    .dropLast(1).firstOrNull { it.priceAmountMicros > 0L }

private fun ProductDetails.SubscriptionOfferDetails.hasSinglePhase() =
    pricingPhases.pricingPhaseList.size == 1

/**
 * Writes six values, all keyed by productKey: full price, full micros, intro price, intro micros,
 * trial count and trial days.
 */
fun ProductInfo.publishAttributes() {
    ProductManager.setProductPref(productKey, formattedPrice)
    ProductManager.setMicroPref(productKey, priceAmountMicros.toString())
    ProductManager.setIntroPref(productKey, paidFormattedPrice())
    ProductManager.setMicroIntroPref(productKey, paidPriceMicros())
    ProductManager.setTrialTime(productKey, trialPeriodCount())
    ProductManager.setTrialPeriodDays(productKey, trialPeriodDays())
}

/**
 * Each offer becomes a nested AppProduct keyed by offerKey, with a trial count of 0 and the price
 * of its paid intro phase, if it has one.
 */
fun ProductInfo.toSubscriptionInfo() = AppProduct(
    productKey,
    trialPeriodCount(),
    formattedPrice,
    priceAmountMicros.toString(),
    paidFormattedPrice(),
    paidPriceMicros(),
    offers.map { offer ->
        val paid = offer.paidPhase()
        AppProduct(
            offerKey(offer), 0,
            paid?.formattedPrice ?: "",
            paid?.priceAmountMicros.toString(),
        )
    },
)

fun Int.purchaseStateName(): String = when (this) {
    Purchase.PurchaseState.PENDING -> "PENDING"
    Purchase.PurchaseState.PURCHASED -> "PURCHASED"
    else -> "UNSPECIFIED_STATE"
}

fun ProductInfo.toBillingItem() = ProductDetails2.AppProductDetails(
    this.toSubscriptionInfo(),
    priceCurrencyCode,
    billingPeriod
)

fun ProductInfo.toProductDetailsParams(): BillingFlowParams.ProductDetailsParams {
    return BillingFlowParams.ProductDetailsParams.newBuilder()
        .setProductDetails(productDetails)
        .apply {
            // With hasOfferId(), the token comes from selectBestOffer. Otherwise the entry's own
            // offerToken is set if present, and with none no token is set at all.
            if (hasOfferId()) {
                setOfferToken(
                    selectBestOffer()!!.offerToken
                )
            } else {
                offerToken?.let {
                    setOfferToken(it)
                }
            }
        }
        .build()

}

/**
 * FreeTrialPeriod holds the entry's billingPeriod, which is null for in-app entries.
 */
fun ProductInfo.toAnalyticsMap(): Map<String, String?> = mapOf(
    "Sku" to productKey,
    "Price" to normalizePrice(formattedPrice, priceCurrencyCode),
    "FreeTrialPeriod" to billingPeriod,
    "PriceCurrencyCode" to priceCurrencyCode,
    "MicroPrice" to priceAmountMicros.toString(),
    "Tier" to tier(),
)

/**
 * Multiplies the count in the smallest unit by a fixed day length, so "P1Y" gives 365, "P2W" gives
 * 14, and null or unparsable text gives 0.
 */
fun String?.periodToDays(): Int {
    val (count, unit) = parsePeriod()
    return count * when (unit) {
        "D" -> 1
        "W" -> 7
        "M" -> 30
        "Y" -> 365
        else -> 0
    }
}

fun String?.periodCount(): Int {
    return this.parsePeriod().first
}

// Expresses the whole period in its smallest unit present, e.g. "P1Y2M" -> 14 to "M".
private fun String?.parsePeriod(): Pair<Int, String> {
    // Null or text that does not match ISO_PATTERN yields 0 with unit "?", which periodToDays and
    // periodCount both turn into 0.
    val match = this?.let { ISO_PATTERN.matchEntire(it) } ?: return 0 to "?"
    val years = match.groupValues[1].removeSuffix("Y").toDoubleOrNull() ?: 0.0
    val months = match.groupValues[2].removeSuffix("M").toDoubleOrNull() ?: 0.0
    val weeks = match.groupValues[3].removeSuffix("W").toDoubleOrNull() ?: 0.0
    val days = match.groupValues[4].removeSuffix("D").toDoubleOrNull() ?: 0.0
    val (count, unit) = when {
        days > 0.0 -> (years * 365.0 + months * 30.0 + weeks * 7.0 + days) to "D"
        // Years and months are turned into weeks through fixed factors, so "P1M1W" gives about
        // 5.35, which rounds to 5 weeks.
        weeks > 0.0 -> (years * 52.142857142857146 + months * 4.345238095238096 + weeks) to "W"
        months > 0.0 -> (years * 12.0 + months) to "M"
        years > 0.0 -> years to "Y"
        else -> return 0 to "?"
    }
    // Fractional counts are rounded, so "P1.5Y" gives 2 "Y".
    return count.roundToInt() to unit
}

/**
 * Accepts only date parts in Y, M, W, D order, and the lookahead rejects a bare "P". Time parts
 * such as "PT1H" do not match.
 */
private val ISO_PATTERN = "^P(?!$)(\\d+(?:\\.\\d+)?Y)?(\\d+(?:\\.\\d+)?M)?(\\d+(?:\\.\\d+)?W)?(\\d+(?:\\.\\d+)?D)?$".toRegex()
