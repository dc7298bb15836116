/*
 * Follows the end of a trial to a winback reminder. An empty SubscriptionState applied to a user
 * on trial schedules one ACTION_WINBACK alarm at SettingsManager.winbackReminderAt. Firing that
 * alarm broadcasts to SparringReceiver, which posts the winback notification. The tier and status
 * are read when the test object is created and written back afterwards, with the reminder time
 * reset to zero.
 */
package com.velmerel.receivers

import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.billing.SubscriptionState
import app.resources.R
import com.velmerel.managers.BillingManager
import com.velmerel.managers.SettingsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EngagementReminderTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val tier = SettingsManager.premiumTier
    private val status = SettingsManager.subscriptionStatus

    @After
    fun restore() {
        SettingsManager.premiumTier = tier
        SettingsManager.subscriptionStatus = status
        SettingsManager.winbackReminderAt = 0L
    }

    @Test
    fun endedTrialGetsAWinbackNotificationWhenItsAlarmFires() {
        // TestQuotes grants the manifest's permissions except the runtime ones, so notification
        // posting is granted here by hand.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // The user was on a trial; billing now reports no purchase (what the store vendors pass on).
        SettingsManager.premiumTier = "trial"
        BillingManager.applyPurchase(SubscriptionState.Empty)

        // Counts only alarms whose PendingIntent wraps ACTION_WINBACK; any others the app
        // schedules are ignored.
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .filter { shadowOf(it.operation).savedIntent.action == SparringReceiver.ACTION_WINBACK }
        assertEquals(1, alarms.size)
        // The alarm fires at exactly the reminder time that was stored.
        assertEquals(SettingsManager.winbackReminderAt, alarms[0].triggerAtTime)

        // The device fires the alarm: its broadcast goes to the manifest's SparringReceiver.
        alarms[0].operation!!.send()
        // The broadcast reaches the receiver through the main looper, so the looper is drained
        // before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle()

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // Exactly one notification is expected, and its title and text come from the app's string
        // resources.
        assertEquals(1, posted.size)
        assertEquals(app.getString(R.string.winback_notification_title), posted[0].extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.winback_notification_text), posted[0].extras.getString(Notification.EXTRA_TEXT))
    }
}
