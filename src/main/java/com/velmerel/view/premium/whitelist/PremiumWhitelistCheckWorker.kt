/*
 * Runs a whitelist lookup for the current user at most once a day in the background and saves the
 * returned access start and end dates in settings. checkWhitelist tests isCheckDue and then queues
 * a unique one-time request. doWork tests the same condition again and gets the datasource from
 * the app dependency map. The stored check date is the state both sides read, and it is written
 * only after a fetch returns.
 */
package com.velmerel.view.premium.whitelist

import androidx.work.WorkManager
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.ExistingWorkPolicy
import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.SettingsManager
import app.premium.whitelist.PremiumWhitelistDatasource

class PremiumWhitelistCheckWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {
        /**
         * 24 h × 60 min × 60 s × 1000 ms.
         */
        private const val CHECK_INTERVAL_MS = 86400000L

        // Due once a day, or again if the clock went back before the last check.
        fun isCheckDue(timestamp: Long = System.currentTimeMillis()): Boolean {
            val lastCheckTimestamp = SettingsManager.getWhitelistCheckDate()
            // Example: last check at 1,000 and now 86,401,000 gives a gap of 86,400,000, which is
            // due; now 86,400,999 is not.
            return timestamp < lastCheckTimestamp || timestamp - lastCheckTimestamp >= CHECK_INTERVAL_MS
        }
        /** Queues one check when it is due; a check already queued is kept. */
        fun checkWhitelist(context: Context) {
            if (!isCheckDue()) return
            WorkManager.getInstance(context).enqueueUniqueWork(
                "premium_whitelist_check",
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<PremiumWhitelistCheckWorker>().build(),
            )
        }
    }

    override suspend fun doWork(): Result {
        // Tested again at run time because the stored date may have changed after the request was
        // queued.
        if (!isCheckDue()) {
            return Result.success()
        }
        // With no distinct id the run ends as success and the check date stays unchanged, so the
        // next call queues it again.
        val userId = SettingsManager.getMixpanelDistinctId() ?: return Result.success()
        val datasource = AppContextHolder.getAppDependencies()[PremiumWhitelistDatasource::class]?.value as PremiumWhitelistDatasource

        return try {
            val response = datasource.fetch(userId, "facts")
            // A missing date is stored as 0.
            val startDate = response.getStartDate() ?: 0L
            val endDate = response.getEndDate() ?: 0L
            // If fetch throws, this line is skipped and the check stays due.
            SettingsManager.setWhitelistCheckDate(System.currentTimeMillis())
            SettingsManager.setWhitelistStartDate(startDate)
            SettingsManager.setWhitelistEndDate(endDate)
            // Read after the new dates are saved.
            if (SettingsManager.isPremium()) {
                AnalyticsManager.registerAction(
                    "WhiteList Premium Access Granted",
                    mapOf(
                        "UserId" to userId,
                        "StartDate" to startDate,
                        "EndDate" to endDate
                    )
                )
            }
            Result.success()
        } catch (e: Exception) {
            Log.e("PremiumWhitelistCheckWorker", "Unexpected error", e)
            // Failure is not retried by WorkManager; the unchanged check date lets a later
            // checkWhitelist call queue it again.
            Result.failure()
        }
    }
}
