/*
 * Runs one-time startup work when the first activity of the process is created. It uses a set of
 * visited activity class names to find that first activity, and the set stays non-empty until
 * clearVisited empties it. On that first creation it runs pending data migrations when the stored
 * data version is below a fixed threshold. It then refreshes lapsed-user state, language, widgets,
 * analytics access dates, ad counters, shortcuts and reminders, records the last interaction time,
 * and enqueues two resource workers. Later activity creations only add their names to the set.
 */
package app.lifecycle

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.flashcards.TryPracticeReminder
import app.reminders.WidgetInstallReminder
import app.subscription.ui.SubscriptionEndReminder
import app.themes3.ContextValidator
import app.utils.AppConstants
import app.utils.logDebug
import app.utils.logFailure
import app.utils.now
import app.utils.todayDate
import com.velmerel.content.worker.CategoriesResourceWorker
import com.velmerel.managers.AbTestTracker
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppSettings
import com.velmerel.managers.AppShortcutManager
import com.velmerel.managers.AppStartup
import com.velmerel.managers.ContentDataStore
import com.velmerel.managers.LapsedUsers
import com.velmerel.managers.WidgetManager
import com.velmerel.popups.worker.PopupsResourceWorker
import com.velmerel.receivers.WidgetReceiver
import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import migration.MigrationRunner
import streaks.StreaksManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import lorvitia.LanguageSync

object AppMigrationLifecycle : DefaultActivityLifecycleCallbacks {

    /**
     * Holds the simple class names of activities created since start or since the last
     * clearVisited. Only its emptiness is read, as the marker for the first activity.
     */
    private val visitedActivities = mutableSetOf<String>()

    /**
     * True while the stored data version is below the fixed version that onActivityCreated writes
     * after migrating, so the check stays false once that version is written.
     */
    private fun shouldMigrate(): Boolean {
        return 1000752 > ContentDataStore.getDataVersion()
    }

    /**
     * Empties the set, so the next created activity repeats the whole first-activity work,
     * including the migration check.
     */
    fun clearVisited() {
        visitedActivities.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Migration runs before every other startup step, so later reads see migrated data. The
        // version is stored only after runMigrations returns, so if it throws, the stored version
        // stays unchanged.
        if (visitedActivities.isEmpty() && shouldMigrate()) {
            logDebug("AppMigrationLifecycle", "Should perform migration ${activity::class.java.simpleName}")
            MigrationRunner.runMigrations(activity)
            ContentDataStore.setDataVersion(1000752)
        }

        // Track first visited activity
        if (visitedActivities.isEmpty()) {
            // Validate initial context
            runCatching { ContextValidator.validateContext(activity) }.logFailure()

            LapsedUsers.updateLapsedState()

            LanguageSync.sendLanguage(AppSettings.getLanguage())

            WidgetManager.updateWidgetFlags()

            // Widgets are redrawn only when at least one widget is stored.
            if (WidgetManager.loadWidgets().isNotEmpty()) {
                WidgetReceiver.updateWidgets(activity)
            }

            if ("facts" in listOf("vocabulary", "silbo")) {
                // TikTok
                if (!AppSettings.isTiktokRegistrationSent()) {
                    if (AppStartup.isFirstLaunch()) {
                        AppSettings.setTiktokRegistrationSent(true)
                        TikTokBusinessSdk.trackTTEvent(EventName.REGISTRATION)
                    }
                }
            }

            // Analytics
            if (AppSettings.getAppAccessDate() == null){
                // Handles the first recorded open. All three access dates are set to today as an
                // eight-digit year, month and day string. The first-open event is sent only when
                // startup also reports a first launch.
                val format: DateFormat = SimpleDateFormat("yyyyMMdd")
                AppSettings.setDateAccessApp(format.format(Date()))
                AppSettings.setDateAccessThemes(format.format(Date()))
                AppSettings.setDateAccessCategories(format.format(Date()))
                Log.v("AppMigrationLifecycle", "Open App First Time")
                if (AppStartup.isFirstLaunch()) {
                    AnalyticsManager.trackEvent("First App - Opened")
                }
            } else {
                // The source comes from the launching intent's extra when that extra is present
                // and otherwise defaults to App. It is sent along with the screen's class name.
                val source = if (activity.intent.hasExtra(AppConstants.sourceKey)) {
                    activity.intent.getStringExtra(AppConstants.sourceKey)
                } else {
                    "App"
                }
                Log.d("AppMigrationLifecycle", "Source -> $source")
                Log.d("AppMigrationLifecycle",
                    "Screen -> ${activity::class.java.simpleName}")

                AnalyticsManager.registerAction("App - Opened", mutableMapOf(
                    "Source" to source,
                    "Screen" to activity::class.java.simpleName
                ))
            }

            // Backfills the theme and category dates when either one is missing. Both are
            // overwritten together, so if only the category date is null, the theme date is also
            // reset to today.
            if (AppSettings.getDateAccessThemes() == null || AppSettings.getDateAccessCategories() == null) {
                val format: DateFormat = SimpleDateFormat("yyyyMMdd")
                AppSettings.setDateAccessThemes(format.format(Date()))
                AppSettings.setDateAccessCategories(format.format(Date()))
            }

            // The ad pacing counters restart at zero on every first-activity pass.
            AppSettings.setQuotesReadSinceAd(0)
            AppSettings.setActionsTriggeredSinceAd(0)

            AppShortcutManager.updateShortcuts(activity)
            AnalyticsManager.trackAppOpened()

            AbTestTracker.sendRetentionEvents()

            AppSettings.setDateOpen(todayDate())
            WidgetInstallReminder.onAppStart(activity)

            if ("facts" in listOf("vocabulary", "silbo")) {
                GlobalScope.launch { TryPracticeReminder().scheduleReminder() }
            }

            // Streak reminders are scheduled only when the streak manager asks for them, while the
            // subscription reminder below is always scheduled.
            if (StreaksManager.shouldShowReminder()) {
                StreaksManager.scheduleReminders(activity)
            }

            SubscriptionEndReminder.scheduleReminder(activity)

            AppSettings.setLastAppInteraction(now())

            // This is a plain enqueue, not unique work, so every first-activity pass adds a fresh
            // pair of requests.
            WorkManager.getInstance(activity).enqueue(listOf(
                OneTimeWorkRequest.Builder(CategoriesResourceWorker::class.java).build(),
                OneTimeWorkRequest.Builder(PopupsResourceWorker::class.java).build()
            ))
        }

        // Keep track of visited activities
        visitedActivities.add(activity::class.java.simpleName)
    }
}
