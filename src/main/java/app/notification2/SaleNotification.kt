/*
 * Builds a high-priority sale notification on the premium channel whose tap action depends on
 * isTrialEnabled. With a trial, it opens SpecialEventPremiumActivity through a locally created
 * PendingIntent. Otherwise it starts from PremiumIntents.createSalePremiumIntent and wraps the
 * result with NotificationIntents.getActivityPendingIntent. Both paths carry the same from, source
 * and origin extras, and the title and message switch to discount wording when a discount percent
 * is present.
 */
package app.notification2

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.resources.StringIds
import app.resources.StringRes
import app.utils.AppConstants
import app.utils.PendingIntentFlags
import app.utils.isTrialEnabled
import com.velmerel.managers.NotificationIntents
import com.velmerel.managers.PremiumIntents
import com.velmerel.view.premium.SpecialEventPremiumActivity
import app.notify.NotificationChannels

class SaleNotification : NotificationBuilder {
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val trialEnabled = isTrialEnabled()
        val intent =
            if (trialEnabled) {
                Intent(context, SpecialEventPremiumActivity::class.java)
            } else {
                PremiumIntents.createSalePremiumIntent(context)
            }.apply {
                putExtra(AppConstants.fromKey, "fromNotification")
                putExtra(AppConstants.sourceKey, "Notification Sale")
                putExtra(AppConstants.originKey, "Ad Sale Deeplink")
                // Only the trial intent gets SINGLE_TOP and CLEAR_TOP, which reuse an existing
                // instance of the activity. The non-trial intent gets the Sale suborigin extra
                // instead and no flags here.
                if (trialEnabled) addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                ) else {
                    putExtra(AppConstants.extraSuborigin, "Sale")
                }
            }.let {
                // The trial path uses a time-based request code with FLAG_UPDATE_CURRENT, so
                // successive notifications usually get distinct PendingIntents.
                if (trialEnabled) PendingIntent.getActivity(
                    context,
                    System.currentTimeMillis().toInt(),
                    it,
                    PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT),
                ) else NotificationIntents.getActivityPendingIntent(context, it)
            }

        val channel = NotificationChannels.buildChannel(NotificationChannels.premiumChannel, manager)
        val discountPercent = if (listOf("motivation", "iam", "vocabulary", "silbo", "biblewidgets").contains("facts")) {
            PremiumIntents.getSaleDiscountPercent(context)
        } else null
        // With a discount, a percent sign is appended before formatting, so 30 becomes "30%" in
        // the title. Without one, the plain title and message resources are used.
        val titleName = discountPercent?.let { context.getString(StringRes.saleTitleWithDiscount, "$it%") }
            ?: context.getString(StringRes.saleTitle)
        val messageName = context.getString(
            if (discountPercent != null) StringRes.saleMessageWithDiscount else StringRes.saleMessage
        )
        return NotificationCompat.Builder(context, channel.id)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentTitle(titleName)
            .setContentText(messageName)
            .setSmallIcon(StringIds.notificationIcon)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(intent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageName))
            .build()
    }
}
