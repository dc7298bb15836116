/*
 * Schedules background work once per instance, when the first activity is created. It cancels
 * earlier work tagged worker_initial_tasks and enqueues eight one-time sync and refresh workers
 * under that tag. It also sets a daily reminder job timed at hour 14 and asks the wallpaper,
 * screen saver and billing sync components to schedule their own work. The companion cancelJobs
 * lets other code cancel either one tag or all work.
 */
package app.lifecycle

import android.app.Activity
import android.os.Bundle
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.utils.logDebug
import app.utils.toEpochMillis
import billing.PlayStoreBackendSync
import com.velmerel.abtest.worker.AbTestIndexSyncWorker
import com.velmerel.backup.BackupSyncWorker
import com.velmerel.interruptions.InterruptionsSyncWorker
import com.velmerel.journey.JourneyConfigSyncWorker
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.managers.WallpaperController
import com.velmerel.migrations.content.ContentMigrationWorker
import com.velmerel.receivers.RemindersWorker
import com.velmerel.themes.worker.FontWorker
import com.velmerel.view.premium.whitelist.PremiumWhitelistCheckWorker
import com.velmerel.view.premium.worker.RefreshPremiumItemsWorker
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

class WorkersLifecycle(private val workManager: WorkManager): DefaultActivityLifecycleCallbacks {

    companion object {
        /**
         * A non-empty tag cancels only work carrying that tag. An empty tag, the default, cancels
         * every job in the WorkManager.
         */
        fun cancelJobs(workManager: WorkManager = AppContextHolder.getWorkManager(), tag: String = "") {
            if (tag.isNotEmpty()) {
                workManager.cancelAllWorkByTag(tag)
                return
            }
            workManager.cancelAllWork()
        }
    }

    /**
     * Nothing in this class clears the list, so the startup batch runs only on this instance's
     * first onActivityCreated.
     */
    private val visitedActivities = ArrayList<String>()

    /**
     * The first run is set for the next hour 14, keeping the current minutes. For example, at
     * 09:20 the target is 14:20 today, a delay of 5 hours. At 15:30 the target of 14:30 has
     * already passed, so it moves to tomorrow, a delay of 23 hours. The max-minus-min subtraction
     * keeps the delay non-negative.
     */
    private fun scheduleReminders(workManager: WorkManager) {
        val now = LocalDateTime.now()
        var nextRun = LocalDateTime.now().withHour(14)
        if (nextRun.isBefore(now)) {
            nextRun = nextRun.plusDays(1)
        }

        val nextRunMillis = nextRun.toEpochMillis()
        val nowMillis = now.toEpochMillis()
        val diff = maxOf(nextRunMillis, nowMillis) - minOf(nextRunMillis, nowMillis)

        val reminderRequest = PeriodicWorkRequestBuilder<RemindersWorker>(1, TimeUnit.DAYS)
            .setInitialDelay(diff, TimeUnit.MILLISECONDS)
            .build()
        // CANCEL_AND_REENQUEUE replaces any existing job with this name, so each call restarts the
        // daily cycle from the newly computed delay.
        workManager.enqueueUniquePeriodicWork(
            "worker_reminders_schedule",
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            reminderRequest
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (visitedActivities.isEmpty()) {
            visitedActivities.add(activity.javaClass.simpleName)

            logDebug("WorkersLifecycle", "Clear all jobs from tag worker_initial_tasks")
            // Cancelling by tag first removes requests left by an earlier launch, so the batch
            // below does not pile up duplicates.
            cancelJobs(workManager, "worker_initial_tasks")
            val builders = listOf(
                OneTimeWorkRequestBuilder<ContentMigrationWorker>(),
                OneTimeWorkRequestBuilder<AbTestIndexSyncWorker>(),
                OneTimeWorkRequestBuilder<BackupSyncWorker>(),
                OneTimeWorkRequestBuilder<FontWorker>(),
                OneTimeWorkRequestBuilder<RefreshPremiumItemsWorker>(),
                OneTimeWorkRequestBuilder<PremiumWhitelistCheckWorker>(),
                OneTimeWorkRequestBuilder<InterruptionsSyncWorker>(),
                OneTimeWorkRequestBuilder<JourneyConfigSyncWorker>(),
            )

            logDebug("WorkManager", "enqueue initial jobs")
            // The tag is added to the builders before build, so the built requests carry it and
            // the next launch can cancel them as a group.
            builders.forEach { builder -> builder.addTag("worker_initial_tasks") }
            workManager.enqueue(builders.map{ it.build() })

            logDebug("WorkersLifecycle", "Enqueue periodic jobs")
            scheduleReminders(workManager)

            WallpaperController.rescheduleIfSet()
            ScreenSaverManager.ensureDownloadScheduled()
            PlayStoreBackendSync.scheduleSync(workManager)
        }
    }

}
