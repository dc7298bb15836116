/*
 * Handles alarm broadcasts for two widget daily resets and for routine reminders. A widget reset
 * action runs its reset and schedules the next one in a coroutine, then returns. Any other
 * broadcast looks up a routine from the intent and stores it in currentRoutine. If that routine
 * exists, quotes are ready and a notification may be shown, handleRoutineAction picks a
 * notification type from the routine id or loads a quote asynchronously. currentRoutine is the
 * state shared by onReceive, handleRoutineAction and showNotification. Every non-widget broadcast
 * also advances a launch counter that triggers a full reschedule of reminders.
 */
package com.velmerel.receivers

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.chat.DailyChatScheduler
import app.chat.PrayerMomentsScheduler
import app.notification2.DailyQuoteNotification
import app.notification2.RoutineMotivationNotification
import app.notification2.RoutineReminder
import app.notification2.RoutineReminderNotification
import app.notification2.RoutineTipNotification
import app.notify.NotificationHelper
import app.notify.RoutineReminders
import app.utils.AppConstants
import app.utils.DateUtils
import app.utils.logDebug
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.velmerel.Quotes
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextProvider
import com.velmerel.managers.AppSettings
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.managers.QuotesManager
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.managers.WidgetManager
import com.velmerel.model.Routine
import com.velmerel.model.UserQuote
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date

class AlarmReceiver : BroadcastReceiver() {

    companion object {

        /**
         * Fills a RunningAppProcessInfo with this process's current state and returns true only
         * for IMPORTANCE_FOREGROUND, so a visible or service importance counts as background here.
         */
        fun isAppForeground(): Boolean {
            val appProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(appProcessInfo)
            return appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }

        /**
         * Returns true only when notifications are enabled and the app is not in the foreground.
         * For example, enabled and foreground gives false, and disabled gives false without
         * checking the foreground state.
         */
        fun canShowNotification(context: Context): Boolean {
            val notificationManager = NotificationManagerCompat.from(context)
            val areNotificationsEnabled = notificationManager.areNotificationsEnabled();
            if (areNotificationsEnabled) {
                val isForeground: Boolean = isAppForeground()
                if (isForeground) {
                    return false
                }
            } else {
                return false
            }

            return true
        }
    }

    /**
     * Adds the quote to past quotes before the permission check, so it is recorded even when
     * nothing is posted. It reads currentRoutine with !!, so it must run only after onReceive has
     * set a non-null routine.
     */
    private fun showNotification(context: Context, messageNotification: String, messageAll: UserQuote) {
        PastQuotesManager.addPastQuote(messageAll)
        val manager = NotificationManagerCompat.from(context)

        val id = NotificationHelper.currentTimeId()
        // shouldShow is computed once, and the same value goes into the notification and decides
        // recordShown below, so the two always agree.
        val shouldShow = RoutineReminders.shouldShow(currentRoutine!!, messageAll)
        val notification = DailyQuoteNotification(currentRoutine!!, id, messageNotification, messageAll, shouldShow)
            .createNotification(context, manager)

        if (NotificationHelper.canPostNotifications(context)) {
            "Reminder".let {
                if (it.isNotEmpty()) {
                    AnalyticsManager.trackAction("App Notifications - Showed", "type" to it)
                }
            }

            // The first-of-day date and recordShown are updated only when posting is permitted,
            // and before notify is attempted.
            AppSettings.setReminderFirstOfDay(Date())
            if (shouldShow) {
                RoutineReminders.recordShown()
            }
            notifySafely(manager, id, notification)
        }
    }

    /**
     * A schedule-time extra of 0 is treated as absent, and nothing is logged. Otherwise the
     * minutes between now and the scheduled time are sent as the "delay" parameter, for example a
     * 08:00 alarm received at 08:07.
     */
    private fun logReceiveDelay(intent: Intent) {
        val scheduleTime = intent.getLongExtra(AppConstants.extraScheduleTime, 0)
        if (scheduleTime != 0L) {
            val scheduleDate = Date(scheduleTime)
            val now = Date()
            val minutesBetween = DateUtils.minutesBetween(now, scheduleDate)

            val event = mapOf(
                "value" to "AlarmReceiver.onReceive",
                "delay" to minutesBetween,
            )
            AnalyticsManager.logParams(event)
        }
    }

    /**
     * Reads currentRoutine into a local once, so the null and active checks hold for the rest of
     * the method. The four known routine ids post with fixed ids, and every other id fetches a
     * quote in a coroutine.
     */
    private fun handleRoutineAction(context: Context, isGameReminder: Boolean) {
        val routine = currentRoutine
        if (routine == null || !routine.isActive) {
            return
        }

        when (routine.routineId) {
            "practice" -> {
                logDebug("ReminderNotificationService", "notify action daily practice")
                val manager = NotificationManagerCompat.from(context)
                if (NotificationHelper.canPostNotifications(context)) {
                    "Practice".let {
                        if (it.isNotEmpty()) {
                            AnalyticsManager.trackAction("App Notifications - Showed", "type" to it)
                        }
                    }
                    // A fixed id means a new practice notification replaces the previous one. The
                    // fixed ids Int.MAX_VALUE, -1, -18 and -13 must stay distinct from each other.
                    val id = Int.MAX_VALUE
                    val notification = RoutineReminder(routine).createNotification(context, manager)
                    notifySafely(manager, id, notification)
                }
            }
            "daily-affirmation" -> {
                logDebug("ReminderNotificationService", "notify action daily write")
                val manager = NotificationManagerCompat.from(context)
                if (NotificationHelper.canPostNotifications(context)) {
                    "DailyWrite".let {
                        if (it.isNotEmpty()) {
                            AnalyticsManager.trackAction("App Notifications - Showed", "type" to it)
                        }
                    }
                    val id = Int.MAX_VALUE - 1
                    val notification = RoutineTipNotification(routine)
                        .createNotification(context, manager)
                    notifySafely(manager, id, notification)
                }
            }
            "prayer-moments" -> {
                // The feature check comes before logging and analytics, so an unavailable feature
                // produces no event and no notification.
                if (!PrayerMomentsScheduler.INSTANCE.isPrayerFeatureAvailable()) {
                    return
                }

                logDebug("ReminderNotificationService", "notify action prayer moments")
                val manager = NotificationManagerCompat.from(context)
                if (NotificationHelper.canPostNotifications(context)) {
                    "PrayerMoments".let {
                        if (it.isNotEmpty()) {
                            AnalyticsManager.trackAction("App Notifications - Showed", "type" to it)
                        }
                    }
                    val id = Int.MAX_VALUE - 18
                    val notification = RoutineMotivationNotification(routine)
                        .createNotification(context, manager)
                    notifySafely(manager, id, notification)
                }
            }
            "daily-chat" -> {
                // Same order as prayer moments: if the chat feature is unavailable, nothing is
                // logged or posted.
                if (!DailyChatScheduler.INSTANCE.isChatFeatureAvailable()) {
                    return
                }

                logDebug("ReminderNotificationService", "notify action daily chat")
                val manager = NotificationManagerCompat.from(context)
                if (NotificationHelper.canPostNotifications(context)) {
                    "DailyChat".let {
                        if (it.isNotEmpty()) {
                            AnalyticsManager.trackAction("App Notifications - Showed", "type" to it)
                        }
                    }
                    val id = Int.MAX_VALUE - 13
                    val notification = RoutineReminderNotification(routine).createNotification(context, manager)
                    notifySafely(manager, id, notification)
                }
            }
            else -> {
                // The quote is loaded after onReceive has returned, so the application context is
                // used instead of the receiver's context. A null quote shows nothing.
                // showNotification reads currentRoutine when the coroutine runs.
                GlobalScope.launch {
                    val userQuote = QuotesManager.getQuoteForRoutine(routine)
                    if (userQuote != null) {
                        showRandomQuote(AppContextProvider.getAppContext(), userQuote, isGameReminder)
                    }
                }
            }
        }
    }
    /**
     * Set on every non-widget broadcast, and null when the lookup finds nothing.
     */
    private var currentRoutine: Routine? = null

    /**
     * Catching Throwable means any failure from notify, errors included, ends here and never
     * leaves onReceive; the notification is then simply not shown.
     */
    private fun notifySafely(notificationManager: NotificationManagerCompat, id: Int, notification: android.app.Notification) {
        try {
            notificationManager.notify(id, notification)
        } catch (t: Throwable) {
            // Avoid crashing the app; report the failure instead.
            FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    /**
     * Premium users get the full rendered quote text, and everyone else gets the result of
     * QuoteHelper.truncate. The original UserQuote is passed on unchanged in both cases.
     */
    private fun showRandomQuote(context: Context, randomUserQuote: UserQuote, isGameReminder: Boolean) {
        val quote = QuoteHelper.buildQuote(1, randomUserQuote.toRenderQuoteFormat(), true)
        if (AppSettings.isPremium()) {
            showNotification(context, quote.text, randomUserQuote)
        } else {
            val messageTruncated = QuoteHelper.truncate(quote.text)
            showNotification(context, messageTruncated, randomUserQuote)
        }

    }

    override fun onReceive(context: Context, intent: Intent) {
        // Handle Fortune Cookie daily reset
        if (intent.action == "com.velmerel.widget.FORTUNE_COOKIE_DAILY_RESET") {
            logDebug("AlarmReceiver", "Fortune Cookie daily reset")
            // The reset runs before the next reset is scheduled, in sequence inside the coroutine.
            // The return keeps widget actions out of routine handling and out of the launch
            // counter.
            GlobalScope.launch {
                WidgetManager.resetFortuneCookies(context)
                WidgetManager.scheduleFortuneCookieReset(context)
            }
            return
        }

        // Handle Word of the Day daily reset
        if (intent.action == "com.velmerel.widget.WORD_OF_DAY_DAILY_RESET") {
            logDebug("AlarmReceiver", "Word of the Day daily reset")
            GlobalScope.launch {
                WidgetManager.resetWordOfDay(context)
                WidgetManager.scheduleWordOfDayReset(context)
            }
            return
        }

        // A missing extra is replaced with "" before the lookup.
        val routineId = intent.getStringExtra("extra_routine_id")

        currentRoutine = RoutineRepository.findRoutineById(routineId ?: "")

        logDebug("AlarmReceiver", "onReceive with ${currentRoutine?.routineId}")

        logReceiveDelay(intent)

        // Defaults to false when the extra is absent and is forwarded through handleRoutineAction.
        val isGameReminder = intent.getBooleanExtra(AppConstants.extraIsGameReminder, false)

        // If any of the three conditions fails, no notification is attempted, but the broadcast
        // still counts toward the counter below.
        if (currentRoutine != null && Quotes.isReady() && canShowNotification(context)) {
            handleRoutineAction(context, isGameReminder)
        }

        // Reschedule all reminders once the counter reaches 5
        RemindersManager.incrementLaunchCount()
        // The counter is reset before rescheduling. For example, on the fifth routine broadcast
        // the count becomes 5, is reset, and then every reminder is rescheduled, whether or not a
        // notification was shown.
        if (RemindersManager.getLaunchCount() >= 5) {
            RemindersManager.resetLaunchCount()
            RemindersManager.rescheduleAll(context)
        }
    }
}
