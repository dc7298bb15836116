/*
 * Builds the account-hold alert. Tapping it opens BillingIssueActivity with two extras: the
 * billing issue type to show, and a flag saying it came from a reminder. The alert goes to the
 * premium channel, plays the system default notification sound and is dismissed on tap.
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
import app.utils.PendingIntentFlags
import com.velmerel.view.premium.BillingIssueActivity

 class BillingIssueNotification : NotificationBuilder {
    override fun createNotification(
        context: Context,
        manager: NotificationManagerCompat
    ): Notification {
        val intent = Intent(context, BillingIssueActivity::class.java)
        intent.putExtra("billing_issue_type", BillingIssueType.AccountHold.value)
        intent.putExtra("from_reminder", true)
        // The current time truncated to Int is the request code, so each call gets a distinct
        // PendingIntent instead of updating an earlier one. SINGLE_TOP with CLEAR_TOP reuses a
        // BillingIssueActivity already on the stack rather than stacking a new one.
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

        // setPriority(1) passes the value of NotificationCompat.PRIORITY_HIGH.
        return NotificationCompat.Builder(
            context,
            channelId
        ).setContentTitle(context.getString(StringRes.accountHoldTitle)).setContentText(context.getString(StringRes.accountHoldText))
            .setSmallIcon(StringIds.notificationIcon)
            .setAutoCancel(true)
            .setPriority(1)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .build()
    }
}
