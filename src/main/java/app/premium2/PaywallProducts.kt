/*
 * Builds ProductsBucket presets that say which store product ids a paywall offers and which plan
 * starts selected. Most ids come from the A/B-test remote cache under a RemoteConfigKey and fall
 * back to a bundled string resource. The lifetime id in original is the exception, since
 * ProductManager supplies it. The PaywallProducts object maps the names the screens use onto these
 * builders. trialPriceText turns PlanPrices.price into a zero price. The JvmName annotation makes
 * Java callers see these top-level functions under the class PaywallProductsKt.
 */
@file:JvmName("PaywallProductsKt")

package app.premium2

import android.content.Context
import com.velmerel.managers.ProductManager
import app.resources.StringRes
import app.abtest.cache.AbTestRemoteCache
import app.abtest.cache.RemoteConfigKey

/**
 * Returns the remote string for key, or the resource text when the cache has no value. The
 * fallback string is resolved on every call, even when the remote value is used.
 */
private fun Context.remoteProductId(key: RemoteConfigKey, fallbackRes: Int): String =
    AbTestRemoteCache.getStringForKey(key, getString(fallbackRes))

/**
 * Yearly uses the post-onboarding key, and lifetime comes straight from ProductManager rather than
 * remote config. Monthly and sale keep ProductsBucket's defaults. Lifetime starts selected.
 */
fun original(context: Context): ProductsBucket = ProductsBucket(
    yearly = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingYearlyProduct, StringRes.yearly_product_id),
    lifetime = ProductManager.lifetimeProductId(),
    default = PlanType.lifetime,
)

// Replaces the numeric part of the yearly price with 0.00.
fun PlanPrices.trialPriceText(): String =
    price.takeUnless { it.isBlank() }
        ?.let { Regex("""\d[\d.,]*\d|\d""").replace(it, "0.00") }
        ?: "0.00"

/**
 * Reads yearly, monthly and lifetime from the three post-onboarding keys and preselects the annual
 * plan. It sets no sale id.
 */
fun cancelOfferFree(context: Context): ProductsBucket = ProductsBucket(
    yearly = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingYearlyProduct, StringRes.yearly_product_id),
    monthly = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingMonthlyProduct, StringRes.monthly_product_id),
    lifetime = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingLifetimeProduct, StringRes.lifetime_product_id),
    default = PlanType.anual,
)

/**
 * Yearly uses the onboarding key, not the post-onboarding one. Lifetime still uses the
 * post-onboarding lifetime key.
 */
fun original_main(context: Context): ProductsBucket = ProductsBucket(
    yearly = context.remoteProductId(RemoteConfigKey.SubscriptionOnboardingYearlyProduct, StringRes.yearly_product_id),
    lifetime = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingLifetimeProduct, StringRes.lifetime_product_id),
    default = PlanType.anual,
)

/**
 * Builds the same ids and default as cancelOfferFree.
 */
fun cancelOfferFree_winback(context: Context): ProductsBucket = ProductsBucket(
    yearly = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingYearlyProduct, StringRes.yearly_product_id),
    monthly = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingMonthlyProduct, StringRes.monthly_product_id),
    lifetime = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingLifetimeProduct, StringRes.lifetime_product_id),
    default = PlanType.anual,
)

/**
 * Pairs the regular yearly id with the winback sale id and preselects sale. Monthly and lifetime
 * are left at their defaults.
 */
fun cancelOfferDiscount_winback(context: Context): ProductsBucket = ProductsBucket(
    yearly = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingYearlyProduct, StringRes.yearly_product_id),
    yearlySale = context.remoteProductId(RemoteConfigKey.SubscriptionSaleWinbackYearlyProduct, StringRes.sale_winback_yearly_product_id),
    default = PlanType.sale,
)

/**
 * Builds the same shape as the winback discount but reads the sale id from the special-offer key.
 */
fun cancelOfferDiscount(context: Context): ProductsBucket = ProductsBucket(
    yearly = context.remoteProductId(RemoteConfigKey.SubscriptionPostOnboardingYearlyProduct, StringRes.yearly_product_id),
    yearlySale = context.remoteProductId(RemoteConfigKey.SubscriptionSpecialOfferYearlyProduct, StringRes.special_offer_yearly_product_id),
    default = PlanType.sale,
)

/** The buckets under the names the paywall screens use. */
object PaywallProducts {
    /** Yearly with the onboarding key, plus lifetime. */
    fun onboardingBucket(context: Context): ProductsBucket = original_main(context)

    // Returns exactly what onboardingBucket returns.
    fun onboardingYearlyBucket(context: Context): ProductsBucket = original_main(context)

    /** Yearly, monthly and lifetime with the post-onboarding keys. */
    fun postOnboardingBucket(context: Context): ProductsBucket = cancelOfferFree(context)

    // Returns exactly what postOnboardingBucket returns.
    fun from(context: Context): ProductsBucket = cancelOfferFree(context)

    /** The lifetime plan preselected. */
    fun lifetimeOnlyBucket(context: Context): ProductsBucket = original(context)

    /** The winback sale plan preselected. */
    fun saleBucket(context: Context): ProductsBucket = cancelOfferDiscount_winback(context)

    /** The special-offer sale plan preselected. */
    fun specialOfferBucket(context: Context): ProductsBucket = cancelOfferDiscount(context)
}
