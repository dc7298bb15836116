/*
 * Handles a one-time practice reminder for users with no saved quiz summaries. scheduleReminder
 * sets an exact alarm aimed at SparringReceiver for 09:00 three days after the stored access date.
 * postReminder builds the notification and shows it only when history is still empty and
 * notifications may be posted. Both share the SettingsManager flag
 * isTryPracticeNotificationViewed: posting sets it, and scheduling stops once it is set.
 */
package app.flashcards

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.notification2.FirstPracticeReminder
import app.utils.DateUtils
import app.utils.PendingIntentFlags
import app.utils.logDebug
import app.utils.scheduleExactAlarm
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import com.velmerel.receivers.SparringReceiver
import app.notify.NotificationHelper
import quiz2.QuizStore
import retention.state.Clock

class TryPracticeReminder(
    private val quizRepository: QuizStore = AppContextHolder.get<QuizStore>(),
    private val dateProvider: Clock = Clock.create()
) {
    companion object

    /**
     * This is read from AppContextHolder on every access rather than stored.
     */
    private val appContext: Context
        get() = AppContextHolder.getAppContext()

    suspend fun postReminder() {
        val quizStore = AppContextHolder.get<QuizStore>()
        // The flag is set before the history check, so even a post that is skipped blocks later
        // scheduling.
        SettingsManager.isTryPracticeNotificationViewed = true
        val historyCount = quizStore.countSummaries()
        if (historyCount > 0) {
            logDebug("ScheduleTryPracticeRemi", "Cannot handle notification, history is > 0")
            return
        }
        val appContext = appContext
        val manager = NotificationManagerCompat.from(appContext)
        val builder = FirstPracticeReminder()
        val notification = builder.createNotification(appContext, manager)
        // The notification is built even when posting is not allowed; it is then dropped, and no
        // analytics event is logged.
        if (NotificationHelper.canPostNotifications(appContext)) {
            AnalyticsManager.logEvent("App Notifications - Showed", "type" to "TryPractice")
            logDebug("ScheduleTryPracticeRemi", "Posting Try Practice notification")
            manager.notify(NotificationHelper.currentTimeId(), notification)
        }
    }

    suspend fun scheduleReminder() {
        val historyCount = quizRepository.countSummaries()
        if (historyCount > 0) {
            logDebug("ScheduleTryPracticeRemi", "Cannot schedule reminder, history is > 0")
            return
        }
        if (SettingsManager.isTryPracticeNotificationViewed) {
            // already viewed.
            logDebug("ScheduleTryPracticeRemi", "Cannot schedule reminder, already viewed")
            return
        }
        // A missing or unparsable access date ends scheduling without logging.
        val onboardingDate = SettingsManager.getAccessDate() ?: return
        val onboardingLocalDate = DateUtils.toLocalDateOrNull(onboardingDate) ?: return

        // An access date on day D gives a target of day D+3 at 09:00.
        val notShownInFuture = onboardingLocalDate.plusDays(3)
            .atTime(9, 0)
        val now = dateProvider.currentDateTime()

        if (DateUtils.daysBetween(now, notShownInFuture) > 3) {
            logDebug("ScheduleTryPracticeRemi", "Cannot schedule reminder, onboarding date > 3 days")
            return
        }

        val context = appContext
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        val intent = buildPendingIntent(context)
        // Cancelling first removes any alarm already set with this same PendingIntent, so repeated
        // calls leave a single alarm.
        alarmManager.cancel(intent)
        alarmManager.scheduleExactAlarm(
            DateUtils.toEpochMillis(notShownInFuture),
            intent,
            tag = "ScheduleTryPracticeRemi"
        )
    }

    /**
     * The fixed request code, receiver class and action identify this PendingIntent, so cancel and
     * schedule refer to the same one. FLAG_UPDATE_CURRENT reuses a matching existing intent
     * instead of creating another.
     */
    private fun buildPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, SparringReceiver::class.java).apply {
            action = "com.velmerel.quiz.TRY_PRACTICE_NOTIFICATION"
        }
        return PendingIntent.getBroadcast(
            context,
            Int.MAX_VALUE - 4,
            intent,
            PendingIntentFlags.flags(PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }
}
