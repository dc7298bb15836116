/*
 * Turns each reminder alarm broadcast into at most one posted notification. onReceive reads the
 * action, asks builderFor for the matching NotificationBuilder, and posts it only when the action
 * is known and notifications may be posted. The action strings in the companion are the contract
 * with whatever schedules these alarms. The Sunday wrap is the one alarm that reschedules itself
 * after posting.
 */
package com.velmerel.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.notification.StreakNotification
import app.notification2.BillingIssueNotification
import app.notification2.CountNotification
import app.notification2.FirstPracticeReminder
import app.notification2.GracePeriodNotification
import app.notification2.NotificationBuilder
import app.notification2.WidgetPromoNotification
import app.notification2.WinbackNotification
import app.notification2.AdventReminderNotification
import app.notify.NotificationHelper
import app.reminders.SundayWrapReminder
import app.utils.logDebug
import com.velmerel.advent.AdventReminder
import com.velmerel.managers.PremiumIntents
import streaks.StreaksManager

/**
 * Receives the one-off reminder alarms (trial ending, widget promo, Sunday wrap, billing issues,
 * first practice, subscription end, winback, Advent calendar, streaks) and posts the notification
 * that matches the alarm's action. Unknown actions and blocked notifications post nothing.
 */
class SparringReceiver : BroadcastReceiver() {

    /**
     * The order of steps matters. The builder is chosen before the permission check, and the check
     * returns before the Sunday wrap is rescheduled. So a Sunday wrap that arrives while
     * notifications are blocked posts nothing and schedules no next reminder.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        logDebug("SparringReceiver", "onReceive $action")
        val builder = builderFor(action) ?: return
        if (!NotificationHelper.canPostNotifications(context)) return
        val manager = NotificationManagerCompat.from(context)
        manager.notify(NotificationHelper.currentTimeId(), builder.createNotification(context, manager))
        // The Sunday wrap repeats weekly, so the next one is scheduled once this one is shown.
        if (action == ACTION_SUNDAY_WRAP) SundayWrapReminder.scheduleReminder(context)
    }

    /**
     * Maps an action to its builder, or to null when nothing should be shown. Some actions share
     * one builder: trial and subscription end, grace period and grace period expiring, and the
     * three streak actions. The Advent and streak branches can also yield null from their own
     * checks.
     */
    private fun builderFor(action: String): NotificationBuilder? = when (action) {
        ACTION_TRIAL, ACTION_SUBSCRIPTION_END -> PremiumIntents.PremiumNotificationProvider()
        ACTION_PROMOTE_WIDGET -> WidgetPromoNotification()
        // The count for the week is read when the alarm fires, not when it was scheduled.
        ACTION_SUNDAY_WRAP -> CountNotification(SundayWrapReminder.countThisWeek())
        ACTION_ACCOUNT_HOLD -> BillingIssueNotification()
        ACTION_GRACE_PERIOD, ACTION_GRACE_PERIOD_EXPIRING -> GracePeriodNotification()
        ACTION_TRY_PRACTICE -> FirstPracticeReminder()
        ACTION_WINBACK -> WinbackNotification()
        // No notification when reminders are off or today's door is missing or already open.
        ACTION_ADVENT -> AdventReminder.doorForDate()?.let { AdventReminderNotification(it) }
        ACTION_LOST_STREAKS, ACTION_DAILY_STREAKS, ACTION_DAILY_NIGHT_STREAKS ->
            if (StreaksManager.shouldShowReminder()) StreakNotification() else null
        else -> null
    }

    /**
     * Alarms aimed at this receiver must carry one of these exact strings. Any other action,
     * including one with a small difference in spelling, reaches the else branch and posts
     * nothing.
     */
    companion object {
        const val ACTION_TRIAL = "com.velmerel.reminders.REMINDER_TRIAL_NOTIFICATION"
        const val ACTION_PROMOTE_WIDGET = "com.velmerel.reminders.PROMOTE_WIDGET_NOTIFICATION"
        const val ACTION_SUNDAY_WRAP = "com.velmerel.reminders.SUNDAY_WRAP_NOTIFICATION"
        const val ACTION_ACCOUNT_HOLD = "com.velmerel.reminders.BILLING_ACCOUNT_HOLD_REMINDER"
        const val ACTION_GRACE_PERIOD = "com.velmerel.reminders.BILLING_GRACE_PERIOD_REMINDER"
        const val ACTION_GRACE_PERIOD_EXPIRING = "com.velmerel.reminders.BILLING_GRACE_PERIOD_EXPIRING_REMINDER"
        const val ACTION_TRY_PRACTICE = "com.velmerel.quiz.TRY_PRACTICE_NOTIFICATION"
        const val ACTION_SUBSCRIPTION_END = "com.velmerel.reminders.SUBSCRIPTION_END_REMINDER_NOTIFICATION"
        const val ACTION_WINBACK = "com.velmerel.reminders.WINBACK_REMINDER_NOTIFICATION"
        const val ACTION_ADVENT = "com.velmerel.reminders.ADVENT_CALENDAR_NOTIFICATION"
        const val ACTION_LOST_STREAKS = "com.velmerel.reminders.LOST_STREAKS_NOTIFICATION"
        const val ACTION_DAILY_STREAKS = "com.velmerel.reminders.DAILY_STREAKS_NOTIFICATION"
        const val ACTION_DAILY_NIGHT_STREAKS = "com.velmerel.reminders.DAILY_NIGHT_STREAKS_NOTIFICATION"
    }
}
