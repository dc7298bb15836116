/*
 * Fetches purchases when a qualifying activity starts, then saves purchase and expiry data and
 * announces whether the user is premium. Starts of the onboarding splash (once onboarding is
 * completed) or of the home screen make BillingManager connect and fetch purchases, with
 * premiumListener as the callback. The listener writes the purchase date, the subscription day
 * count and the start and end dates to AppPreferences, updates an analytics user property, and
 * sends a local broadcast. Activity callbacks arrive only after this object is registered with the
 * Application.
 */
package com.velmerel.billing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import dateformat.DateFormatter
import helpers.UserIdHelper
import com.velmerel.managers.BillingManager
import com.velmerel.view.onboarding.OnboardingSplashActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.revenuecat.purchases.PeriodType
import com.velmerel.managers.Analytics
import managers.AppPreferences
import ie.BillingConfig
import com.velmerel.managers.LanguageManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import wd.ExpiryInfo
import wd.PurchaseCallback2

class BillingLifecycle(private val app: Application) : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Every result, whether success or error, first clears the pending flag and ends with the
     * broadcast. Only a Success writes dates.
     */
    private val premiumListener = object : PurchaseCallback2 {
        override fun onResult(result: BillingResult) {
            BillingConfig.resetPending()

            when (result) {
                is BillingResult.Success -> {
                    val state = result.state
                    updateExpiry(state)

                    when (state) {
                        is PurchaseState.Subscription -> saveSubscriptionDates(state)
                        is PurchaseState.Lifetime -> saveLifetimeDate(state)
                        else -> Unit
                    }
                }
                is BillingResult.Error -> Unit
            }

            // The extra is true only for a Success whose state is not Free, so an Error broadcasts
            // false.
            val intent = Intent("com.velmerel.billing.PREMIUM").apply {
                putExtra("premium", isPremiumPurchase(result))
            }
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
        }
    }

    /**
     * The purchase date is stored as dd-MM-yyyy in the US locale, or as null when the state has no
     * date. Non-subscriptions, expired subscriptions and trials clear the stored expiry and its
     * analytics property.
     */
    private fun updateExpiry(state: PurchaseState) {
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val purchaseDate = state.dateOf()
        AppPreferences.setPurchaseDate(purchaseDate?.let { sdf.format(it) })
        if (state !is PurchaseState.Subscription || state.isExpired || state.periodType == PeriodType.TRIAL) {
            AppPreferences.setSubscriptionExpiry(null)
            Analytics.removeUserProperty("Subscription Days to Expire")
            return
        }
        val finalDate = state.expirationDate ?: Date() // default to today if null
        // The day count runs between the expiration date and the purchase date. When the
        // expiration is missing, it runs to the current time.
        val daysDifference = DateFormatter.daysBetween(finalDate, state.purchaseDate)
        // An existing stored expiry keeps its date and only takes the new day count. Without one,
        // the date is the epoch, Date(0).
        val subscriptionExpiry = AppPreferences.getSubscriptionExpiry()?.copy(days = daysDifference)
            ?: ExpiryInfo(Date(0), daysDifference)
        AppPreferences.setSubscriptionExpiry(subscriptionExpiry)
        Analytics.setUserProperty("Subscription Days to Expire" to daysDifference)
    }

    private fun isPremiumPurchase(result: BillingResult): Boolean =
        result is BillingResult.Success && result.state !is PurchaseState.Free

    // Purchases are only refreshed from the onboarding splash (once onboarding is done) or the home screen.
    private fun Activity.shouldCheckBilling(): Boolean {
        // `any` runs the checks in order and stops at the first one that is true.
        val shouldCheck = listOf(
            { AppPreferences.isOnboardingCompleted() && this is OnboardingSplashActivity },
            { this is QuotesHomeActivity }
        ).any { it() }
        return shouldCheck
    }

    /**
     * A lifetime purchase saves its purchase date as the end date, formatted for the locale of the
     * saved language. No start date is written.
     */
    private fun saveLifetimeDate(state: PurchaseState.Lifetime) {
        val locale = LanguageManager.toLocale(AppPreferences.getLanguage())
        val info = UserIdHelper.toExpiryInfo(state.purchaseDate.time, locale, 0)
        AppPreferences.setSubscriptionEndDate(info)
    }

    /**
     * The start date comes from the purchase date and the end date from endDate, both formatted
     * for the locale of the saved language.
     */
    private fun saveSubscriptionDates(lifetime: PurchaseState.Subscription) {
        val lang = AppPreferences.getLanguage()
        val locale = LanguageManager.toLocale(lang)
        val info = UserIdHelper.toExpiryInfo(lifetime.purchaseDate.time, locale, 0)
        AppPreferences.setSubscriptionStartDate(info)
        val info1 = UserIdHelper.toExpiryInfo(lifetime.endDate.time, locale, 0)
        AppPreferences.setSubscriptionEndDate(info1)
    }

    /**
     * Every start of a qualifying activity triggers a new fetch, tied to the process lifecycle
     * rather than to the activity. The restore flag is read again on each call.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity.shouldCheckBilling()) {
            BillingManager.connectAndGetPurchases2(
                ProcessLifecycleOwner.get(),
                BillingConfig.shouldRestorePurchases(),
                premiumListener,
            )
        }
    }

    /**
     * The remaining callbacks do nothing. They exist only to satisfy the interface.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    companion object

}
