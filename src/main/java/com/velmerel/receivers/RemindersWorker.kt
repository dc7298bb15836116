/*
 * Runs as a WorkManager job that resets the reminder launch counter and reschedules all reminders,
 * the same steps AlarmReceiver takes on every fifth routine broadcast, and always returns success.
 */
package com.velmerel.receivers

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velmerel.managers.RemindersManager

class RemindersWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        Log.v("WORKER", "DO WORK")

        RemindersManager.resetLaunchCount()

        val context = applicationContext
        RemindersManager.rescheduleAll(context)

        // Always reports success
        return Result.success()
    }

}
