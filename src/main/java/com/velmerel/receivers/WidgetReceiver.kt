/*
 * Keeps home-screen widgets fresh on a timer. updateAlarm arms one repeating broadcast to this
 * receiver. Each delivery that carries ACTION_UPDATE_WIDGETS calls updateWidgets, which hands the
 * Application to WidgetManager.
 */
package com.velmerel.receivers

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.utils.pendingIntentFlags
import com.velmerel.managers.WidgetManager

/**
 * Refreshes every home-screen widget when its repeating alarm fires. The alarm repeats at the
 * widget refresh interval the user chose (WidgetManager.getWidgetTime, in milliseconds).
 */
class WidgetReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_UPDATE_WIDGETS) updateWidgets(context)
    }

    companion object {
        const val ACTION_UPDATE_WIDGETS = "com.velmerel.widgets.ACTION_UPDATE_WIDGETS"
        /**
         * This code is fixed, so every call to updateAlarm builds the same PendingIntent. That is
         * why the cancel followed by the new alarm replaces the earlier alarm instead of adding a
         * second one.
         */
        private const val REQUEST_CODE = 1800

        @JvmStatic
        fun updateWidgets(context: Context) {
            WidgetManager.updateAllWidgets(context.applicationContext as Application)
        }

        /** (Re)schedules the repeating refresh at the current interval, replacing any earlier alarm. */
        @JvmStatic
        fun updateAlarm(context: Context) {
            // A value that does not parse as a Long falls back to 1,800,000 ms. For example,
            // "3600000" gives one hour, and "abc" gives thirty minutes.
            val interval = WidgetManager.getWidgetTime().toLongOrNull() ?: AlarmManager.INTERVAL_HALF_HOUR
            val intent = Intent(context, WidgetReceiver::class.java).setAction(ACTION_UPDATE_WIDGETS)
            val pendingIntent = PendingIntent.getBroadcast(
                context, REQUEST_CODE, intent, pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
            // This is an inexact elapsed-realtime alarm. The first refresh comes about one
            // interval from now, the system may deliver it late or batched, and it does not wake a
            // sleeping device.
            alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + interval,
                interval,
                pendingIntent
            )
        }
    }
}
