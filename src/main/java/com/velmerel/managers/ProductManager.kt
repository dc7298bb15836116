/*
 * Stores and reads billing data for each product (price, micro price, intro price, intro micro
 * price, trial period and trial time) in the app preferences. Every getter and setter first maps a
 * localized SKU string to a short name through skuNames. It then builds a key from a field prefix,
 * that name and a fixed suffix, so the setter and getter for one field of one product meet on the
 * same key. allProducts rebuilds AppProduct objects from the stored values on each access, and the
 * paywall helpers near the end wrap it and the getters. Values read before any setter has run come
 * back as empty strings or zero.
 */
package com.velmerel.managers

import android.content.Context
import androidx.core.content.edit
import billing.composeOfferId
import app.billing.AppProduct
import app.resources.StringRes
import app.utils.appPreferences

object ProductManager {

    /**
     * Read on each use rather than stored, so every member reaches AppContextHolder at call time.
     */
    private val context: Context
        get() = AppContextHolder.appContext

    /**
     * Keys are string resource ids and values are the short names used in preference keys; a
     * localized SKU not listed here, such as the Alt variants, keeps its full string in its keys.
     */
    private val skuNames: Map<Int, String> = mapOf(
        StringRes.skuLifetime to "lifetime",
        StringRes.skuAnnual to "annual",
        StringRes.skuAnnualSale to "annual_sale",
        StringRes.skuMonthly to "monthly",
        StringRes.skuAnnualQ224 to "annual_q224",
        StringRes.skuAnnualSaleQ224 to "annual_sale_q224",
        StringRes.skuMonthlyQ224 to "monthly_q224",
        StringRes.skuAd1 to "ad1",
        StringRes.skuAd2 to "ad2",
        StringRes.skuAd3 to "ad3",
        StringRes.skuAnnualTesting to "annual_testing",
        StringRes.skuAnnualPostOnboarding to "annual_post_onboarding",
        StringRes.skuAppYearlyTrial to "app_yearly_trial",
        StringRes.skuAppYearlyNoTrial to "app_yearly__no_trial",
        StringRes.skuAppMonthlyNoTrial to "app_monthly_no_trial",
        StringRes.skuAppYearlySaleNoTrial to "app_yearly_sale_no_trial",
        StringRes.skuAppYearlySpecialEventNoTrial to "app_yearly_special_event_no_trial",
        StringRes.skuAppYearlyTrialS to "app_yearly_trial_s",
        StringRes.skuAppMonthlyNoTrialS to "app_monthly_no_trial_s",
        StringRes.skuAppYearlySaleNoTrialS to "app_yearly_sale_no_trial_s",
        StringRes.skuAppYearlySpecialEventNoTrialS to "app_yearly_special_event_no_trial_s",
        StringRes.skuLifetimeS to "lifetime_s"
    )

    /**
     * Derived from lifetimeSku through composeOfferId, so it follows whatever string the lifetime
     * resource resolves to.
     */
    val blackFridaySku: String
        get() = composeOfferId(lifetimeSku, "black-friday-2026")

    val lifetimeSku: String
        get() = context.getString(StringRes.skuLifetime)

    val appYearlyTrialSku: String
        get() = context.getString(StringRes.skuAppYearlyTrial)

    /**
     * The three lifetime variants, read fresh from resources on each access.
     */
    val promoSkus: List<String>
        get() = listOf(
            context.getString(StringRes.skuLifetime),
            context.getString(StringRes.skuLifetimeAlt),
            context.getString(StringRes.skuLifetimeS)
        )

    /**
     * The order here sets the order of allProducts, and so which entry findProduct returns first;
     * it also holds the Alt entries that skuNames lacks.
     */
    private val localizedProductNames: List<String>
        get() = listOf(
            context.getString(StringRes.skuLifetime),
            context.getString(StringRes.skuAnnual),
            context.getString(StringRes.skuAnnualSale),
            context.getString(StringRes.skuAd1),
            context.getString(StringRes.skuAd2),
            context.getString(StringRes.skuAd3),
            context.getString(StringRes.skuAnnualQ224),
            context.getString(StringRes.skuAnnualSaleQ224),
            context.getString(StringRes.skuMonthlyQ224),
            context.getString(StringRes.skuAnnualTesting),
            context.getString(StringRes.skuAnnualPostOnboarding),
            context.getString(StringRes.skuAnnualTestingAlt),
            context.getString(StringRes.skuAnnualAlt),
            context.getString(StringRes.skuMonthlyQ224Alt),
            context.getString(StringRes.skuMonthlyAlt),
            context.getString(StringRes.skuYearlyAltS),
            context.getString(StringRes.skuYearlyAlt),
            context.getString(StringRes.skuAppYearlyTrial),
            context.getString(StringRes.skuAppYearlyNoTrial),
            context.getString(StringRes.skuAppMonthlyNoTrial),
            context.getString(StringRes.skuAppYearlySaleNoTrial),
            context.getString(StringRes.skuAppYearlySpecialEventNoTrial),
            context.getString(StringRes.skuAppYearlyTrialS),
            context.getString(StringRes.skuAppMonthlyNoTrialS),
            context.getString(StringRes.skuAppYearlySaleNoTrialS),
            context.getString(StringRes.skuAppYearlySpecialEventNoTrialS),
            context.getString(StringRes.skuLifetimeS)
        )

    /**
     * Each access re-reads the resources and six preference values for every name, so a caller
     * that loops should keep the result instead of reading it again.
     */
    val allProducts: List<AppProduct>
        get() = localizedProductNames.map { name ->
            AppProduct(
                sku = name,
                trialDays = getTrialTime(name),
                price = getProductPref(name),
                microPrice = getMicroPref(name),
                introPrice = getIntroPref(name),
                introMicroPrice = getMicroIntroPref(name)
            )
        }

    /**
     * Example: the prefix pref_product_ with the name lifetime gives pref_product_lifetime
     * followed by the fixed suffix; changing the suffix would leave every stored value under keys
     * that are no longer read.
     */
    private fun buildPrefKey(prefix: String, productName: String): String {
        return prefix + productName + "com.velmerel.facts"
    }

    // Maps a localized SKU string to its stable short name, or returns it unchanged.
    private fun resolveProductName(name: String): String {
        // Compares the name with each resource's current string, ignoring case, and takes the
        // first match; with no match the input itself becomes part of the key, so unknown ids are
        // still read and written under their own key.
        return skuNames.entries
            .firstOrNull { (stringResId, _) ->
                name.equals(context.getString(stringResId), ignoreCase = true)
            }
            ?.value ?: name
    }

    /**
     * Exact, case-sensitive match on the localized SKU, unlike the case-insensitive lookup used to
     * build preference keys.
     */
    fun findProduct(sku: String): AppProduct? = allProducts.firstOrNull { it.sku == sku }

    fun getMicroIntroPref(productName: String): String {
        val key = buildPrefKey("pref_product_micro_intro_", resolveProductName(productName))
        // Empty when nothing has been stored for this product.
        return context.appPreferences.getString(key, "")!!
    }

    fun getIntroPref(productName: String): String {
        val key = buildPrefKey("pref_product_intro_", resolveProductName(productName))
        return context.appPreferences.getString(key, "")!!
    }

    fun getMicroPref(productName: String): String {
        val key = buildPrefKey("pref_product_micro_", resolveProductName(productName))
        return context.appPreferences.getString(key, "")!!
    }

    fun getProductPref(productName: String): String {
        val key = buildPrefKey("pref_product_", resolveProductName(productName))
        // A product that was never priced reads as an empty string, and cachedProducts uses that
        // to leave it out.
        return context.appPreferences.getString(key, "")!!
    }

    fun getTrialPeriodDays(productName: String): Int {
        val key = buildPrefKey("pref_product_trial_period_days_", resolveProductName(productName))
        return context.appPreferences.getInt(key, 0)
    }

    fun getTrialTime(productName: String): Int {
        // When environmentRank converts to a number, it overrides the stored trial for every
        // product, and that includes allProducts and trialText.
        val forcedTrialDays = EnvironmentManager.environmentRank?.toInt()
        if (forcedTrialDays != null) {
            return forcedTrialDays
        }
        val key = buildPrefKey("pref_product_trial_time_", resolveProductName(productName))
        return context.appPreferences.getInt(key, 0)
    }

    fun setMicroIntroPref(productName: String, value: String?) {
        val key = buildPrefKey("pref_product_micro_intro_", resolveProductName(productName))
        // edit applies the change asynchronously by default; a null value removes the key, so
        // later reads fall back to the empty default.
        context.appPreferences.edit { putString(key, value) }
    }

    fun setIntroPref(productName: String, value: String?) {
        val key = buildPrefKey("pref_product_intro_", resolveProductName(productName))
        context.appPreferences.edit { putString(key, value) }
    }

    fun setMicroPref(productName: String, value: String?) {
        val key = buildPrefKey("pref_product_micro_", resolveProductName(productName))
        context.appPreferences.edit { putString(key, value) }
    }

    fun setProductPref(productName: String, value: String?) {
        val key = buildPrefKey("pref_product_", resolveProductName(productName))
        context.appPreferences.edit { putString(key, value) }
    }

    fun setTrialPeriodDays(productName: String, value: Int) {
        val key = buildPrefKey("pref_product_trial_period_days_", resolveProductName(productName))
        // Stored apart from the trial time: trialPeriod reads this value, while trialDays and
        // allProducts read the trial time.
        context.appPreferences.edit { putInt(key, value) }
    }

    fun setTrialTime(productName: String, value: Int) {
        val key = buildPrefKey("pref_product_trial_time_", resolveProductName(productName))
        context.appPreferences.edit { putInt(key, value) }
    }

    // The forms the paywall reads for one product id.

    fun lifetimeProductId(): String = lifetimeSku

    fun product(productId: String): AppProduct? = findProduct(productId)

    fun price(productId: String): String = getProductPref(productId)

    /**
     * Goes through getTrialTime, so the environment override applies here too.
     */
    fun trialDays(productId: String): Int = getTrialTime(productId)

    /** The stored trial period in days, or empty when the product has none. */
    fun trialPeriod(productId: String): String =
        getTrialPeriodDays(productId).takeIf { it > 0 }?.toString() ?: ""

    /** The trial label for the product, or empty when it has no trial. */
    fun trialText(productId: String): String {
        // Uses trialDays, so a forced environment value shows here even when no trial is stored;
        // for example, 7 formats the trial_days string with 7.
        val days = trialDays(productId)
        return if (days > 0) context.getString(StringRes.trial_days, days) else ""
    }

    /** The products this app sells. */
    fun getProducts(): List<AppProduct> = allProducts

    /** How many of [products] the user owns: with premium active, those whose sku names the stored premium tier. */
    fun countPurchased(products: List<AppProduct>): Int {
        // A missing tier returns 0 before premium status is checked.
        val tier = SettingsManager.premiumTier ?: return 0
        if (!SettingsManager.isPremium()) return 0
        // This is a substring match on the sku, so one tier can count several products whose skus
        // contain it.
        return products.count { it.sku.contains(tier) }
    }

    /** The products whose prices were stored by the last billing query; throws when none were. */
    fun cachedProducts(): List<AppProduct> {
        // A product counts as cached when its stored price is non-empty; if none is, check throws
        // IllegalStateException with this message.
        val products = allProducts.filter { it.price.isNotEmpty() }
        check(products.isNotEmpty()) { "No cached products" }
        return products
    }
}
