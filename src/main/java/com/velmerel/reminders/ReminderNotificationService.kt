/*
 * Posts one reminder notification for a routine and then stops itself. onStartCommand reads the
 * "routine_id" extra and looks the routine up in RoutineRepository; if no routine is found,
 * nothing is posted. Otherwise the intent action picks a tip notification or a completion
 * notification. Each branch checks NotificationHelper.canPostNotifications, records an analytics
 * event and posts under a fixed ID. Every path ends in stopSelf() with START_NOT_STICKY.
 */
package com.velmerel.reminders

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.RoutineRepository
import app.notify.NotificationHelper
import app.notification2.RoutineCompletionNotification
import app.notification2.RoutineTipNotification
import app.utils.logDebug

class ReminderNotificationService : Service() {

    override fun onBind(intent: Intent): IBinder? {
        // Used only in case of bound services.
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logDebug(tag = "ReminderNotificationService", "onStartCommand with ${intent?.action}")
        // A null intent or a missing extra both fall back to the same default id, and the
        // repository lookup alone decides whether work continues.
        val routineId = intent?.getStringExtra("routine_id") ?: ""
        // The early return stops the service before a notification manager is obtained, so an
        // unknown routine posts nothing.
        val routine = RoutineRepository.findRoutineById(routineId) ?: run {
            stopSelf()
            return START_NOT_STICKY
        }

        val notificationManager = NotificationManagerCompat.from(this)
        // A null or unrecognised action matches neither branch: nothing is posted, but the service
        // still stops below.
        when (intent?.action) {
            ACTION_HANDLE_WRITE -> {
                logDebug(tag = "ReminderNotificationService", "notify action daily write")
                if (NotificationHelper.canPostNotifications(this)) {
                    val type = "DailyWrite"
                    if (type.isNotEmpty()) AnalyticsManager.trackEvent("App Notifications - Showed", "type" to type)
                    // The ID is fixed, so a new write reminder replaces the one already shown
                    // instead of stacking; it differs from the practice ID, so both can be visible
                    // together.
                    notificationManager.notify(
                        Int.MAX_VALUE - 1, // Unique ID for the write notification
                        RoutineTipNotification(routine).createNotification(this, notificationManager)
                    )
                }
            }

            ACTION_HANDLE_PRACTICE -> {
                logDebug(tag = "ReminderNotificationService", "notify action daily practice")
                if (NotificationHelper.canPostNotifications(this)) {
                    val type = "Practice"
                    if (type.isNotEmpty()) AnalyticsManager.trackEvent("App Notifications - Showed", "type" to type)
                    notificationManager.notify(
                        Int.MAX_VALUE, // Unique ID for the practice notification
                        RoutineCompletionNotification(routine).createNotification(this, notificationManager)
                    )
                }
            }
        }

        // Stop the service after processing the intent
        stopSelf()
        // START_NOT_STICKY means the system will not recreate the service after killing it; each
        // reminder must arrive as a fresh start intent.
        return START_NOT_STICKY
    }

    companion object {
        private const val ACTION_HANDLE_WRITE = "com.velmerel.reminder.handlers.ACTION_HANDLE_WRITE"
        private const val ACTION_HANDLE_PRACTICE = "com.velmerel.reminder.handlers.ACTION_HANDLE_PRACTICE"
    }
}
