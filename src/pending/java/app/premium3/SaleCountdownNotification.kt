package app.premium3

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.o_2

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
 * Ongoing countdown notification for a sale ending at endTimeMillis; subtitle and detailText
 * become intent extras only when non-null.
 */
class SaleCountdownNotification(
    private val endTimeMillis: Long,
    private val discountText: String,
    private val priceText: String,
    private val subtitle: String?,
    private val detailText: String?,
) : NotificationBuilder {

    override fun build(context: Context, manager: o_2): Notification {
        val channel = NotificationChannels.build2(
            NotificationChannels.getOfferCountdownChannel(),
            manager,
            3,
        )
        val intent = Intent(context, SalePremiumActivity::class.java).apply {
            putExtra("com.velmerel.extra.SALE_OFFER_COUNTDOWN", true)
            putExtra(AppConstants.originKey, "Sale Offer")
            subtitle?.let { putExtra(AppConstants.extraSuborigin, it) }
            detailText?.let { putExtra(AppConstants.extraEntryPoint, it) }
            // Reuse an already open paywall instead of stacking a new one
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // The current time truncated to Int is the request code, so builds at different
        // milliseconds get separate PendingIntents instead of FLAG_UPDATE_CURRENT replacing one.
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
        )
        val discountLine = context.getString(StringRes.saleCountdownDiscount, discountText)
        val priceLine = context.getString(StringRes.salePriceLine, priceText)
        // The two lines are joined with no separator, so any spacing has to come from the string
        // resources.
        val body = discountLine + priceLine

        val notification = NotificationCompat.Builder(context, channel.a())
            .A(StringIds.saleCountdownIcon)
            .r(NotificationHelper.loadLargeIcon(context))
            .D(context.getString(StringRes.saleCountdownHeadline))
            .n(context.getString(StringRes.saleCountdownTitle))
            .m(body)
            .l(pendingIntent)
            .addAction(0, context.getString(StringRes.saleCountdownAction), pendingIntent)
            .p(createDismissIntent(context))
            .J(endTimeMillis)
            .y(true)
            .G(true)
            .j(true)
            .F((endTimeMillis - System.currentTimeMillis()).coerceAtLeast(0L))
            .v(NotificationHelper.isAndroid14OrNewer())
            .f(true)
            .z(true)
            .w(true)
            .h("reminder")
            .x(0)
            .setVisibility(1)

        return PromotedNotifications.markPromoted(notification).build()
    }

    private fun createDismissIntent(context: Context): PendingIntent {
        val intent = Intent(context, SaleOfferCountdownReceiver::class.java).apply {
            action = "com.velmerel.saleoffer.ACTION_COUNTDOWN_DELETED"
        }
        // The fixed request code makes every build share one delete PendingIntent, which
        // FLAG_UPDATE_CURRENT updates in place.
        return PendingIntent.getBroadcast(
            context,
            4299,
            intent,
            PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    private companion object
}
