/*
 * Converts RevenueCat entitlement and store-product data into the app's own billing types and
 * caches product prices in ProductManager. An entitlement is classified by matching its product
 * identifier against a string-array resource of known subscriptions, and that check decides
 * whether toSubscriptionState yields an active, original-purchase or empty state. Store products
 * are either flattened into an AppProduct, with one nested AppProduct per subscription option, or
 * written field by field into preferences. Both paths read intro and free-trial data from the
 * first pricing phase of the relevant offer, and every classification records an analytics event
 * first.
 */
package app.billing3

import app.billing.AppProduct
import app.billing.LicenseType
import app.billing.SubscriptionState
import app.resources.R
import billing.periodToDays
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.ProductManager
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions
import app.utils.logDebug
import java.util.Date

/**
 * Follows options, then intro offer, then intro phase, then price, and converts the micros amount
 * to a string for preference storage.
 */
private fun getIntroPriceMicros(options: SubscriptionOptions?): String {
    return options?.introOffer?.introPhase?.price?.amountMicros.toString()
}

/**
 * Returns an empty string when options, the intro offer, its intro phase or the price is missing.
 */
private fun getIntroPriceFormatted(options: SubscriptionOptions?): String {
    return options?.introOffer?.introPhase?.price?.formatted ?: ""
}

/**
 * Determines if the entitlement's product is listed among the known subscription products.
 */
fun isSubscriptionEntitlement(entitlement: EntitlementInfo): Boolean {
    // Logs every attempt, including the raw entitlement data, before the check runs, so products
    // that fail the check are still recorded.
    AnalyticsManager.registerAction(
        "Billing Verification - Attempt",
        mapOf(
            "identifier" to entitlement.productIdentifier,
            "planIdentifier" to entitlement.productPlanIdentifier.toString(),
            "periodType" to entitlement.periodType.toString(),
            "raw" to entitlement.rawData.toString(),
        )
    )

    // Uses an exact string match on productIdentifier only, so productPlanIdentifier has no effect
    // on the result.
    val knownSubList =
        BillingManager.getContext().getResources()
            .getStringArray(R.array.subscriptions)
    val isSubscription = knownSubList.contains(entitlement.productIdentifier)
    logDebug(
        "RevenueCatVendor",
        "${entitlement.productIdentifier} is subscription $isSubscription"
    )

    return isSubscription
}

fun StoreProduct.cacheProductDetails() {
    // Keys every preference by product id, so caching the same product again overwrites its
    // earlier values.
    ProductManager.setProductPref(id, price.formatted)
    ProductManager.setMicroPref(id, price.amountMicros.toString())
    ProductManager.setIntroPref(
        id,
        getIntroPriceFormatted(subscriptionOptions)
    )
    ProductManager.setMicroIntroPref(
        id,
        getIntroPriceMicros(subscriptionOptions)
    )
    // The count is the period's value in its own unit; a one-week trial gives 1 here, while
    // setTrialPeriodDays gets the periodToDays conversion of the ISO 8601 string.
    ProductManager.setTrialTime(id, getFreeTrialPeriodCount(subscriptionOptions))
    ProductManager.setTrialPeriodDays(id, getFreeTrialDays(subscriptionOptions))
}

fun PeriodType.toPeriodKind(): LicenseType {
    // TRIAL and INTRO map one to one, and every other period type becomes NORMAL.
    return when (this) {
        PeriodType.TRIAL -> LicenseType.TRIAL
        PeriodType.INTRO -> LicenseType.INTRO
        else -> {
            LicenseType.NORMAL
        }
    }
}

/**
 * trialDays holds the period count rather than a day total, and null subscriptionOptions yields an
 * empty options list.
 */
fun StoreProduct.toProductInfo(): AppProduct {
    return AppProduct(
        sku = id,
        trialDays = getFreeTrialPeriodCount(subscriptionOptions),
        price = price.formatted,
        microPrice = price.amountMicros.toString(),
        introPrice = getIntroPriceFormatted(subscriptionOptions),
        introMicroPrice = getIntroPriceMicros(subscriptionOptions),
        options = (subscriptionOptions ?: listOf()).map { option ->
            toIntroOfferInfo(option)
        }
    )
}

/**
 * Prices each option by its intro phase with trialDays fixed at 0, and the formatted price is
 * empty when the option has no intro phase.
 */
private fun toIntroOfferInfo(option: SubscriptionOption): AppProduct {
    option.introPhase
    return AppProduct(
        sku = option.id,
        trialDays = 0,
        price = option.introPhase?.price?.formatted ?: "",
        microPrice = option.introPhase?.price?.amountMicros.toString()
    )
}

/**
 * Checks run in order: first the known-subscription resource list, then
 * BillingManager.isSubscriptionProduct, and Empty is returned when neither matches.
 */
fun EntitlementInfo.toSubscriptionState(
    revocationDate: Date? = null
): SubscriptionState {
    if (isSubscriptionEntitlement(this)) {
        // listOfNotNull drops a null plan identifier, and expirationDate!! throws
        // NullPointerException when the entitlement has no expiration date.
        return SubscriptionState.Active(
            skus = listOfNotNull(productIdentifier, productPlanIdentifier),
            purchaseDate = latestPurchaseDate,
            expiration = expirationDate!!,
            isRenewing = willRenew,
            periodType = periodType.toPeriodKind(),
            gracePeriodEnd = billingIssueDetectedAt,
            billingEndDate = revocationDate
        )
    }
    if (BillingManager.isSubscriptionProduct(productIdentifier)) {
        return SubscriptionState.OriginalPurchase(
            skus = listOf(productIdentifier),
            originalPurchaseDate = originalPurchaseDate,
            expirationDate = billingIssueDetectedAt
        )
    } else {
        return SubscriptionState.Empty
    }
}

/**
 * Returns 0 when there is no free-trial option or no pricing phase, because getOrNull(0) avoids an
 * index exception on an empty list.
 */
fun getFreeTrialPeriodCount(options: SubscriptionOptions?): Int {
    return options?.freeTrial?.pricingPhases?.getOrNull(0)?.billingPeriod?.value ?: 0
}

/**
 * Calls periodToDays as an extension on a possibly null ISO 8601 string.
 */
private fun getFreeTrialDays(options: SubscriptionOptions?): Int {
    return options?.freeTrial?.pricingPhases?.getOrNull(0)?.billingPeriod?.iso8601
        .periodToDays()
}
