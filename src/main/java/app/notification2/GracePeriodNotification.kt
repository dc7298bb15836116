/*
 * Builds the grace-period alert, whose text names a day count and whose tap opens
 * BillingIssueActivity with the grace-period issue type. The count comes from the end date saved
 * in AppSettings, parsed and compared with the current date. A missing or unreadable date shows 0.
 */
package app.notification2

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.billing.BillingIssueType
import app.notify.NotificationChannels
import app.resources.StringIds
import app.resources.StringRes
import app.utils.DateUtils
import app.utils.PendingIntentFlags
import com.velmerel.managers.AppSettings
import com.velmerel.view.premium.BillingIssueActivity
import java.text.SimpleDateFormat
import java.util.Locale

class GracePeriodNotification : NotificationBuilder {
    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val intent = Intent(context, BillingIssueActivity::class.java)
        intent.putExtra("billing_issue_type", BillingIssueType.GracePeriod.value)
        intent.putExtra("from_reminder", true)
        // A time-based request code keeps each alert's PendingIntent distinct. The activity flags
        // bring an existing BillingIssueActivity to the top instead of opening a second one.
        val pendingIntent = PendingIntent.getActivity(
            context, System.currentTimeMillis().toInt(), intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntentFlags.resolve(
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        val channelBuilder = NotificationChannels.buildChannel(
            NotificationChannels.premiumChannel,
            manager
        )
        val channelId = channelBuilder.id

        val daysSince = daysSinceGracePeriodStart()

        return NotificationCompat.Builder(
            context,
            channelId
        ).setContentTitle(context.getString(StringRes.gracePeriodTitle)).setContentText(
            context.getString(
                StringRes.gracePeriodText,
                daysSince.toString()
            )
        )
            .setSmallIcon(StringIds.notificationIcon)
            .setAutoCancel(true)
            .setPriority(1)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * Returns DateUtils.daysBetween of now and the stored end date, clamped at 0. A result of 4 is
     * shown as "4", and a result of -2 is shown as "0".
     */
    private fun daysSinceGracePeriodStart(): Int {
        val gracePeriodEndDateString = AppSettings.billingGracePeriodEndDate

        if (gracePeriodEndDateString != null) {
            // The stored string must be day-month-year separated by dashes; Locale.US keeps
            // parsing independent of the device locale.
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.US)
            // A parse failure returns 0 straight from the catch block instead of propagating.
            val date = try {
                sdf.parse(gracePeriodEndDateString)
            } catch (e: Exception) {
                return 0
            }

            val currentDate = DateUtils.now()
            if (date != null) {
                val daysBetween = DateUtils.daysBetween(currentDate, date)
                return daysBetween.coerceAtLeast(0)
            } else {
                return 0
            }
        }

        return 0
    }
}
