/*
 * Refreshes the subscription whenever a premium-gated screen starts and turns the result into
 * stored billing state. onActivityStarted launches a main-scope coroutine that fetches the offer,
 * passes a successful state to syncBillingState and the matching date-storing helper, and then
 * broadcasts the premium flag locally whether the fetch succeeded or not. syncBillingState reads
 * the previous issue state before overwriting it. That lets it compare old and new states to
 * record recovery, schedule or cancel BillingIssueReminder alarms, and keep the renewal countdown
 * and its analytics property in step.
 */
package app.billing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.lifecycle.DefaultActivityLifecycleCallbacks
import app.utils.DateUtils
import app.utils.formatMonthsOffset
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BillingManager
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.SettingsManager
import com.velmerel.view.onboarding.OnboardingSplashActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class BillingLifecycleObserver(private val app: Application) :
    DefaultLifecycleObserver, DefaultActivityLifecycleCallbacks {

    companion object

    private val scope = MainScope()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * The onboarding splash counts only on the first app run; the quotes home screen always
     * counts.
     */
    private fun isPremiumGatedActivity(activity: Activity): Boolean {
        if (SettingsManager.isFirstTimeApp() && activity is OnboardingSplashActivity) return true
        if (activity is QuotesHomeActivity) return true
        return false
    }

    override fun onActivityStarted(activity: Activity) {
        if (isPremiumGatedActivity(activity)) {
            scope.launch {
                val result = BillingManager.fetchOffer("BillingLifecycle")
                when (result) {
                    is PurchaseResult2.Success -> {
                        val purchase = result.appPurchase
                        syncBillingState(purchase)
                        when (purchase) {
                            is SubscriptionState.OriginalPurchase -> storeOriginalPurchaseDate(purchase)
                            is SubscriptionState.Active -> storeSubscriptionDates(purchase)
                            else -> {}
                        }
                    }
                    is PurchaseResult2.Failure -> {}
                }
                val intent = Intent("com.velmerel.billing.PREMIUM")
                // A failed fetch broadcasts false, so listeners get an answer every time the fetch
                // completes.
                intent.putExtra("premium", hasActiveEntitlement(result))
                LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
            }
        }
    }

    /**
     * Syncs all billing-issue-related settings from the subscription state.
     */
    private fun syncBillingState(subscription: SubscriptionState) {
        val formatter = SimpleDateFormat("dd-MM-yyyy", Locale.US)
        val billingDate = subscription.getDate()

        // The issue date comes from getDate: the grace-period end for Active, the expiration for
        // OriginalPurchase, and null for other states, which clears the stored value.
        SettingsManager.billingIssue = billingDate?.let { formatter.format(it) }

        val previousState = SettingsManager.billingIssueState

        // The state is chosen by the stored premium flag, not by the subscription passed in: an
        // issue date with premium set means grace period, a date without it means account hold,
        // and no date means no issue.
        val newState = when {
            billingDate != null && SettingsManager.isPremium() -> BillingIssueType.GracePeriod.value
            billingDate != null && !SettingsManager.isPremium() -> BillingIssueType.AccountHold.value
            else -> null
        }

        SettingsManager.billingIssueState = newState

        // The end date read by BillingIssueReminder is the subscription's expiration, stored only
        // for a grace period on an Active state; in every other case it is cleared.
        SettingsManager.billingGracePeriodEndDate =
            if (newState == BillingIssueType.GracePeriod.value && subscription is SubscriptionState.Active) {
                formatter.format(subscription.expiration)
            } else null

        // Detect recovery: previously had a billing issue, now cleared
        if (previousState != null && newState == null && SettingsManager.isPremium()) {
            SettingsManager.billingRecoverySuccess = true
            AnalyticsManager.registerAction(
                "Billing Recovery - Recovered",
                mapOf("Billing Issue Type" to previousState)
            )
        }

        // Reset recovery success flag when a billing issue is active (new failure)
        if (newState != null) {
            SettingsManager.billingRecoverySuccess = false
        }

        // Schedule/cancel reminders based on state transition
        when {
            // Only these four transitions act; staying in the same state, or moving from account
            // hold back to grace period, schedules and cancels nothing, so existing alarms keep
            // running.
            previousState == null && newState == BillingIssueType.GracePeriod.value -> {
                // Fresh grace period start
                BillingIssueReminder.scheduleGracePeriodReminders(app)
            }
            previousState == null && newState == BillingIssueType.AccountHold.value -> {
                // Direct account hold
                BillingIssueReminder.scheduleAccountHoldDayReminder(app)
            }
            // Coming from grace period, all alarms are cancelled before the 24h hold reminder is
            // set, so no grace-period reminder fires after the hold begins.
            previousState == BillingIssueType.GracePeriod.value && newState == BillingIssueType.AccountHold.value -> {
                // Grace period expired — transition to account hold
                BillingIssueReminder.cancelAll(app)
                BillingIssueReminder.scheduleAccountHoldDayReminder(app)
            }
            previousState != null && newState == null -> {
                // Billing issue resolved
                BillingIssueReminder.cancelAll(app)
            }
        }
        // The countdown is kept only for an Active subscription that will not renew and is not a
        // trial; any other state clears it and removes the analytics property.
        if (subscription is SubscriptionState.Active &&
            !subscription.isRenewing &&
            subscription.periodType != LicenseType.TRIAL
        ) {
            // Without a billing end date the count runs from now to the expiration.
            val startDate = subscription.billingEndDate ?: Date()
            val daysLeft = DateUtils.daysBetween(startDate, subscription.expiration)

            val existingState = SettingsManager.renewalDaysLeft
            val renewalState = if (existingState != null) {
                existingState.copy(daysLeft = daysLeft)
            } else {
                // An existing state keeps its own showedDate; a new one starts at the epoch.
                RemainingSubscriptionState(showedDate = Date(0), daysLeft = daysLeft)
            }

            SettingsManager.renewalDaysLeft = renewalState

            AnalyticsManager.broadcastEventPairs(
                "Subscription Days to Expire" to daysLeft
            )
        } else {
            SettingsManager.renewalDaysLeft = null
            AnalyticsManager.removeUserProperties("Subscription Days to Expire")
        }
    }

    private fun hasActiveEntitlement(result: PurchaseResult2): Boolean {
        // Only a Success whose state is not Empty counts, so OriginalPurchase, Active and
        // Unavailable all report premium.
        if (result !is PurchaseResult2.Success) return false
        return result.appPurchase !is SubscriptionState.Empty
    }

    private fun storeOriginalPurchaseDate(purchase: SubscriptionState.OriginalPurchase) {
        val pattern = LanguageManager.findDatePattern(SettingsManager.getLanguage())
        SettingsManager.premiumPurchasedDate = formatMonthsOffset(
            purchase.originalPurchaseDate.time, pattern, 0
        )
    }

    /**
     * Unlike the OriginalPurchase case, this sets the expiry text as well as the purchase date,
     * both in the current language's date pattern.
     */
    private fun storeSubscriptionDates(subscription: SubscriptionState.Active) {
        val pattern = LanguageManager.findDatePattern(SettingsManager.getLanguage())
        SettingsManager.premiumExpiresDate = formatMonthsOffset(
            subscription.expiration.time, pattern, 0
        )
        SettingsManager.premiumPurchasedDate = formatMonthsOffset(
            subscription.purchaseDate.time, pattern, 0
        )
    }
}
