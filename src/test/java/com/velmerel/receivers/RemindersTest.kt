package com.velmerel.receivers

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineRepository
import com.velmerel.model.UserQuote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Test
    fun reminderAlarmPostsAQuoteAndKeepsItInHistory() {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // Reminders are posted only while the app is in the background.
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        val routine = RoutineRepository.createAndAddRoutine()
        val history = PastQuotesManager.getPastQuotes().size
        AlarmReceiver().onReceive(app, Intent().putExtra("extra_routine_id", routine.routineId))
        // The quote is picked and posted off the main thread.
        repeat(100) {
            if (shadowOf(notifications).allNotifications.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        }
        assertEquals(1, shadowOf(notifications).allNotifications.size)
        assertEquals(history + 1, PastQuotesManager.getPastQuotes().size)
    }

    @Test
    fun activeRoutinesGetAlarmsAndInactiveOnesNone() {
        val routine = RoutineRepository.createAndAddRoutine()
        RemindersManager.rescheduleAll(app)
        assertTrue(alarmsOf(routine.routineId) > 0)

        RoutineRepository.updateRoutineActive(routine, false)
        RemindersManager.rescheduleAll(app)
        assertEquals(0, alarmsOf(routine.routineId))
    }

    private fun alarmsOf(routineId: String) = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        .scheduledAlarms.count { alarm -> alarm.operation?.let { shadowOf(it).savedIntent.getStringExtra("extra_routine_id") } == routineId }

    @Test
    fun favoriteButtonOfAReminderSavesTheQuote() {
        val quote = UserQuote(quote = "A reminder's quote", id = "r1")
        assertFalse(FavoritesManager.isFavorite(quote))
        val intent = NotificationActionsService.createMarkFavoriteIntent(app, 7, quote)
        Robolectric.buildService(NotificationActionsService::class.java, intent).create().startCommand(0, 1)
        assertTrue(FavoritesManager.isFavorite(quote))
    }
}
