/*
 * Runs an automatic backup as a WorkManager coroutine job. doWork checks, in order, that the user
 * is logged in, that auto backup is enabled, and that isBackupDue finds the last backup old
 * enough, and only then calls BackupManager.runBackup. Every skipped check and any BackupError
 * yield Result.failure; only Success yields Result.success.
 */
package com.velmerel.backup

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.utils.DateUtils
import app.utils.logDebug
import auth2.AccountManager
import com.velmerel.backup.BackupManager.BackupResult
import java.util.Date

class BackupSyncWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    private fun isBackupDue(lastBackup: Date?): Boolean {
        val now = Date()

        val daysSinceLastBackup = lastBackup?.let { DateUtils.daysBetween(it, now) }
        logDebug("BackupSyncWorker", "Days since last backup -> $daysSinceLastBackup")

        // A missing last-backup date always counts as due, so the first backup runs without any
        // waiting period.
        if (lastBackup == null) return true

        val daysBetweenDates = DateUtils.daysBetween(lastBackup, now)

        // For example, a count of 6 returns false and the worker skips the backup, while 7 or more
        // returns true.
        return daysBetweenDates >= 7
    }

    override suspend fun doWork(): Result {
        if (!AccountManager.isLoggedIn()) {
            logDebug("BackupSyncWorker",  "Cannot perform backup, user not logged in")
            return Result.failure()
        }

        if (!BackupManager.isAutoBackupEnabled()) {
            logDebug("BackupSyncWorker", "Cannot perform backup, autoBackup is disabled")
            return Result.failure()
        }

        val lastBackupDate = BackupManager.getLastBackupDate()
        val backupRequired = isBackupDue(lastBackupDate)

        if (!backupRequired) {
            logDebug("BackupSyncWorker", "Cannot perform backup, days since last backup not reached")
            return Result.failure()
        }

        // The when has no else branch, so these two cases cover every BackupResult.
        return when (val result = BackupManager.runBackup()) {
            is BackupResult.Success -> {
                logDebug("BackupSyncWorker", "AutoBackup Success")
                Result.success()
            }

            is BackupResult.BackupError -> {
                logDebug("BackupSyncWorker", "Cannot perform backup, error while performing it")
                Result.failure()
            }
        }
    }
}
