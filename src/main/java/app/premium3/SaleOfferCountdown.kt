package app.premium3

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.velmerel.managers.AppContextHolder

/**
 * Keeps the ongoing countdown notification of the sale offer: posted once the sale paywall knows
 * its discount and price, ending [OFFER_DURATION_MS] after the offer was first shown. A dismissed
 * countdown is not posted again.
 */
object SaleOfferCountdown {

    private const val EXTRA_SALE_OFFER_COUNTDOWN = "com.velmerel.extra.SALE_OFFER_COUNTDOWN"

    private const val NOTIFICATION_ID = 4298

    private const val OFFER_DURATION_MS = 24 * 60 * 60 * 1000L

    private var endTimeMillis: Long? = null

    private var dismissed = false

    fun trackEvent(discountText: String, priceText: String, subtitle: String?, detailText: String?) {
        if (dismissed) return
        val now = System.currentTimeMillis()
        val end = endTimeMillis ?: (now + OFFER_DURATION_MS).also { endTimeMillis = it }
        if (end <= now) return
        val context = AppContextHolder.getContext()
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        val notification = SaleCountdownNotification(end, discountText, priceText, subtitle, detailText)
            .createNotification(context, manager)
        try {
            manager.notify(NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            // POST_NOTIFICATIONS not granted: the countdown is simply not shown.
        }
    }

    /** Removes the countdown once the offer has run out. */
    fun onAppResumed() {
        val end = endTimeMillis ?: return
        if (end <= System.currentTimeMillis()) {
            NotificationManagerCompat.from(AppContextHolder.getContext()).cancel(NOTIFICATION_ID)
        }
    }

    fun onDismissed() {
        dismissed = true
    }

    /** True when [intent] was opened from the countdown notification, which is then removed. */
    fun handleResumeIntent(intent: Intent?): Boolean {
        if (intent?.getBooleanExtra(EXTRA_SALE_OFFER_COUNTDOWN, false) != true) return false
        NotificationManagerCompat.from(AppContextHolder.getContext()).cancel(NOTIFICATION_ID)
        return true
    }
}
