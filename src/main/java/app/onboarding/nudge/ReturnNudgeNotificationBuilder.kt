/*
 * Builds the return-nudge notification on the onboarding channel. Tapping its body or its single
 * action opens OnboardingSplashActivity with the boolean extra that
 * OnboardingReturnNudgeManager.handleLaunchIntent looks for. Removing the notification sends a
 * broadcast to OnboardingReturnNudgeReceiver. The builder passes through
 * PromotedNotifications.markPromoted before build.
 */
package app.onboarding.nudge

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
import app.utils.PendingIntentFlags
import com.velmerel.onboarding.nudge.OnboardingReturnNudgeReceiver
import com.velmerel.view.onboarding.OnboardingSplashActivity

class ReturnNudgeNotificationBuilder(
    private val whenMillis: Long
) : NotificationBuilder {

    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val channel = NotificationChannels.buildChannel(
            channelInfo = NotificationChannels.onboardingChannel,
            manager = manager,
            importance = NotificationManagerCompat.IMPORTANCE_DEFAULT
        )

        val clickIntent = Intent(context, OnboardingSplashActivity::class.java).apply {
            // Must equal the manager's private EXTRA_ONBOARDING_RETURN_NUDGE, or launches from the
            // notification are not recognised.
            putExtra("com.velmerel.extra.ONBOARDING_RETURN_NUDGE", true)
            // If the activity is already on top it is reused and receives the intent, and any
            // activities above it are cleared.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val contentIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            clickIntent,
            PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        val deleteIntent = buildDeletePendingIntent(context)
        val builder = NotificationCompat.Builder(context, channel.id)
            .setSmallIcon(StringIds.return_nudge_icon)
            .setLargeIcon(NotificationHelper.loadLargeIcon(context))
            .setContentTitle(context.getString(StringRes.return_nudge_title))
            .setContentIntent(contentIntent)
            .addAction(0, context.getString(StringRes.return_nudge_action), contentIntent)
            .setDeleteIntent(deleteIntent)
            .setColorized(false)
            .setAutoCancel(true)
            .setOngoing(true)
            .setShowWhen(true)
            .setWhen(whenMillis)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

        val promoted = PromotedNotifications.markPromoted(builder)
        return promoted.build()
    }

    private fun buildDeletePendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, OnboardingReturnNudgeReceiver::class.java).apply {
            // The receiver tells the deletion apart by this action. The fixed request code with
            // FLAG_UPDATE_CURRENT reuses a single broadcast PendingIntent across builds.
            action = "com.velmerel.onboarding.nudge.ACTION_RETURN_NUDGE_DELETED"
        }
        return PendingIntent.getBroadcast(
            context,
            4300,
            intent,
            PendingIntentFlags.compat(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }
}
