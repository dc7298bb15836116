/*
 * Builds a silent countdown notification for a limited-time sale offer, as a NotificationBuilder.
 * createNotification sets up the offer channel and a tap intent that opens SalePremiumActivity
 * with origin extras. It also sets a delete intent that broadcasts to SaleOfferCountdownReceiver.
 * The notification then shows a chronometer counting down to endTimeMillis and removes itself when
 * that time arrives. The constructor values are only read, so one instance renders the same
 * content each time it is built.
 */
package app.premium3

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import app.notification2.NotificationBuilder
import app.notify.NotificationChannels
import app.notify.NotificationHelper
import app.notify.PromotedNotifications
import app.resources.StringIds
import app.resources.StringRes
import app.utils.AppConstants
import app.utils.PendingIntentFlags

import com.velmerel.saleoffer.SaleOfferCountdownReceiver
import com.velmerel.view.premium.SalePremiumActivity

/**
 * endTimeMillis is wall-clock time in milliseconds, compared with System.currentTimeMillis.
 * subtitle and detailText only become intent extras when they are non-null.
 */
class SaleCountdownNotification(
    private val endTimeMillis: Long,
    private val discountText: String,
    private val priceText: String,
    private val subtitle: String?,
    private val detailText: String?,
) : NotificationBuilder {

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val channel = NotificationChannels.buildChannel(
            NotificationChannels.offerCountdownChannel,
            manager,
            3,
        )
        // This one intent serves both the content tap and the single action button.
        val intent = Intent(context, SalePremiumActivity::class.java).apply {
            putExtra("com.velmerel.extra.SALE_OFFER_COUNTDOWN", true)
            putExtra(AppConstants.originKey, "Sale Offer")
            subtitle?.let { putExtra(AppConstants.extraSuborigin, it) }
            detailText?.let { putExtra(AppConstants.extraEntryPoint, it) }
            // Reuse an already open paywall instead of stacking a new one
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // The request code is the current time cut to an Int, so notifications built in different
        // milliseconds get separate PendingIntents instead of overwriting each other's extras.
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val discountLine = context.getString(StringRes.saleCountdownDiscount, discountText)
        val priceLine = context.getString(StringRes.salePriceLine, priceText)
        // The two lines are joined directly, so any space or line break between them must come
        // from the string resources.
        val body = discountLine + priceLine

        // The timeout is the time left until endTimeMillis, raised to at least 1 ms. An offer that
        // has already ended therefore gets a notification that is removed almost at once, never a
        // zero or negative timeout. The notification is ongoing only where isAndroid14OrNewer is
        // true.
        val notification = NotificationCompat.Builder(context, channel.id)
            .setSmallIcon(StringIds.saleCountdownIcon)
            .setLargeIcon(NotificationHelper.loadLargeIcon(context))
            .setSubText(context.getString(StringRes.saleCountdownHeadline))
            .setContentTitle(context.getString(StringRes.saleCountdownTitle))
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .addAction(0, context.getString(StringRes.saleCountdownAction), pendingIntent)
            .setDeleteIntent(createDismissIntent(context))
            .setWhen(endTimeMillis)
            .setShowWhen(true)
            .setUsesChronometer(true)
            .setChronometerCountDown(true)
            .setTimeoutAfter((endTimeMillis - System.currentTimeMillis()).coerceAtLeast(1L))
            .setOngoing(NotificationHelper.isAndroid14OrNewer())
            .setAutoCancel(true)
            .setSilent(true)
            .setOnlyAlertOnce(true)
            .setCategory("reminder")
            .setPriority(0)
            .setVisibility(1)

        return PromotedNotifications.markPromoted(notification).build()
    }

    /**
     * With a fixed request code and action, every build reuses the same broadcast PendingIntent,
     * which FLAG_UPDATE_CURRENT updates in place.
     */
    private fun createDismissIntent(context: Context): PendingIntent {
        val intent = Intent(context, SaleOfferCountdownReceiver::class.java).apply {
            action = "com.velmerel.saleoffer.ACTION_COUNTDOWN_DELETED"
        }
        return PendingIntent.getBroadcast(
            context,
            4299,
            intent,
            PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    private companion object
}
