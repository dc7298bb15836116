/*
 * Maps the app's premium state to the paywall screen to open, and builds the premium promotion
 * notification. Sale state and discount are read from SettingsManager and ProductManager
 * preferences, and nothing here is cached, so each call reflects the current stored values.
 * createPremiumIntent checks the billing-issue state before the premium flag, so an account hold
 * always wins over the other paywalls. The create and createIntent wrappers route to the same
 * intent. PremiumNotificationProvider plugs into the NotificationBuilder interface and opens the
 * home screen rather than a paywall.
 */
package com.velmerel.managers

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.billing.BillingIssueType
import app.notification2.NotificationBuilder
import app.notify.NotificationChannels
import app.premium3.BlackFridayOffer
import app.resources.R
import app.utils.isPremiumEnabled
import app.utils.isTrialEnabled
import com.velmerel.view.premium.BillingIssueActivity
import com.velmerel.view.premium.HtwPremiumActivity
import com.velmerel.view.premium.OptionsPremiumActivity
import com.velmerel.view.premium.SalePremiumActivity
import com.velmerel.view.premium.SpecialEventPremiumActivity
import com.velmerel.view.premium.WinbackPremiumActivity
import kotlin.math.roundToInt

object PremiumIntents {
    /**
     * Dates are compared as epoch seconds and both ends count as inside the sale, so start 100,
     * end 200 and now 200 gives true. A start or end of zero or less, or an end before the start,
     * means no sale.
     */
    fun isSaleActive(nowEpochSeconds: Long = System.currentTimeMillis() / 1000): Boolean {
        val start = SettingsManager.whitelistStartDate
        val end = SettingsManager.whitelistEndDate
        if (start <= 0L || end <= 0L) return false
        if (end < start) return false
        return nowEpochSeconds in start..end
    }

    /**
     * Both prices are stored as strings; a missing or unparseable value becomes null, and
     * calculateDiscountPercent then returns null instead of a percentage.
     */
    fun getSaleDiscountPercent(context: Context): Int? {
        val regularPrice: Double? = ProductManager.getMicroPref(context.getString(R.string.keyAnnualMicroPrice))
            .toDoubleOrNull()
        val salePrice: Double? = ProductManager.getMicroPref(context.getString(R.string.keyWhitelistAnnualPromo))
            .toDoubleOrNull()
        return calculateDiscountPercent(regularPrice, salePrice)
    }

    /**
     * An account hold opens BillingIssueActivity with the hold value in the "billing_issue_type"
     * extra. Any other billing state falls through to the isPremiumEnabled choice between the two
     * paywalls.
     */
    fun createPremiumIntent(context: Context, source: String? = null): Intent {
        val billingIssueState = SettingsManager.getBillingIssueState()
        if (billingIssueState == BillingIssueType.AccountHold.value) {
            return Intent(context, BillingIssueActivity::class.java).apply {
                putExtra("billing_issue_type", BillingIssueType.AccountHold.value)
            }
        }

        return if (isPremiumEnabled()) {
            Intent(context, SpecialEventPremiumActivity::class.java)
        } else {
            Intent(context, HtwPremiumActivity::class.java)
        }
    }

    /**
     * isTrialEnabled decides between the special-event and sale paywalls.
     */
    fun createSalePremiumIntent(context: Context): Intent {
        return if (isTrialEnabled()) {
            Intent(context, SpecialEventPremiumActivity::class.java)
        } else {
            Intent(context, SalePremiumActivity::class.java)
        }
    }

    /**
     * On a BlackFridayOffer offer day the winback entry point shows the special-event paywall
     * instead.
     */
    fun createWinbackPremiumIntent(context: Context): Intent {
        return if (BlackFridayOffer.isOfferDay()) {
            Intent(context, SpecialEventPremiumActivity::class.java)
        } else {
            Intent(context, WinbackPremiumActivity::class.java)
        }
    }

    fun createOptionsPremiumIntent(context: Context): Intent {
        return Intent(context, OptionsPremiumActivity::class.java)
    }

    /**
     * Returns null unless both prices are positive and the sale price is lower. For example, 59.99
     * and 29.99 give (1 − 0.49992) × 100 ≈ 50.008, which rounds to 50.
     */
    fun calculateDiscountPercent(regularPrice: Double?, salePrice: Double?): Int? {
        if (regularPrice == null || salePrice == null) return null
        if (regularPrice <= 0.0 || salePrice <= 0.0 || salePrice >= regularPrice) return null
        val discount = (1.0 - (salePrice / regularPrice)) * 100.0
        return discount.roundToInt()
    }

    /**
     * The channel is built before the notification so that channel.id exists for the builder. On
     * Android 8 and later the channel's settings govern sound and importance, and the priority and
     * sound set here matter on older versions. Auto-cancel removes the notification once tapped.
     */
    class PremiumNotificationProvider : NotificationBuilder {
        override fun createNotification(
            context: Context,
            manager: NotificationManagerCompat
        ): Notification {
            val contentIntent = NotificationIntentFactory.homePendingIntent(context)

            val channel = NotificationChannels.buildChannel(
                NotificationChannels.premiumChannel,
                manager
            )

            val title = context.getString(R.string.premiumNotificationTitle, context.getString(R.string.appName))
            val content = context.getString(R.string.premiumNotificationContent)

            return NotificationCompat.Builder(context, channel.id)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.status2)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent)
                .build()
        }
    }


    /**
     * Both wrappers delegate to createPremiumIntent, so the billing-hold check applies to them
     * too.
     */
    fun create(context: Context): Intent = createPremiumIntent(context)

    fun createIntent(context: Context, source: String? = null): Intent = createPremiumIntent(context, source)
}
