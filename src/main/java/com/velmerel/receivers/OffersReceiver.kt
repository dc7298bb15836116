/*
 * Decides whether to post a sale-offer notification when its broadcast arrives. Other actions,
 * premium users and any billing-issue state are ignored. If the in-app sale paywall was shown
 * within 24 hours, the sale reminder is scheduled again instead. Otherwise the notification is
 * posted unless one was already shown in the last 24 hours.
 */
package com.velmerel.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.filter.InterruptionHistory
import app.notify.NotificationHelper
import app.notification2.SaleNotification
import app.reminders.SaleOfferReminder
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class OffersReceiver : BroadcastReceiver() {

    companion object {
    }

    /**
     * The shown timestamp is saved before the permission check, so a blocked notification still
     * starts the 24-hour wait.
     */
    private fun showSaleNotification(context: Context) {
        AppSettings.setLastSaleReminderShown(Date())

        val manager = NotificationManagerCompat.from(context)
        if (!NotificationHelper.canPostNotifications(context)) {
            return
        }
        "SaleOffer".let {
            if (it.isNotEmpty()) {
                AnalyticsManager.trackAction("App Notifications - Showed", "type" to it)
            }
        }
        val id = NotificationHelper.currentTimeId()
        val notification = SaleNotification()
            .createNotification(context, manager)
        manager.notify(id, notification)
    }

    override fun onReceive(context: Context, intent: Intent) {
        logDebug("OffersReceiver", "onReceive Offer Notification")
        if (intent.action != "com.velmerel.OffersReceiver.SHOW_NOTIFICATION") {
            return
        }
        if (AppSettings.isPremium() || AppSettings.getBillingIssueState() != null) {
            return
        }

        val now = System.currentTimeMillis()
        val lastSaleOfferPaywallTime =
            InterruptionHistory.getLastShownTimestamp("normalSaleOffer")
        // A timestamp of 0 or less means the paywall was never shown. abs makes a timestamp in the
        // future also count as within 24 hours. For example, a paywall seen 5 hours ago defers the
        // push.
        if (lastSaleOfferPaywallTime > 0 && abs(now - lastSaleOfferPaywallTime) < TimeUnit.HOURS.toMillis(24)) {
            logDebug("OffersReceiver", "Sale push deferred: in-app sale paywall seen <24h ago")
            SaleOfferReminder.scheduleSaleReminder(context)
            return
        }

        val lastShown = AppSettings.getLastSaleReminderShown()
        // There is no abs here: a lastShown in the future gives a negative gap and counts as too
        // soon. A notification 30 hours ago allows a new one. When it is too soon, nothing is
        // rescheduled.
        val tooSoon = lastShown != null &&
            now - lastShown.time < TimeUnit.HOURS.toMillis(24)
        if (!tooSoon) {
            showSaleNotification(context)
        }
    }
}
