/*
 * Schedules one exact alarm that broadcasts the sale-offer action to OffersReceiver for
 * non-premium users who have a known access date. scheduleSaleReminder reads the cadence, the
 * install date and the last-shown time, and nextSaleTime turns them into the next fire time in the
 * future. Each call reuses the same request code and action with FLAG_UPDATE_CURRENT, so it
 * replaces the previous sale alarm instead of adding another.
 */
package app.reminders

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.filter.InterruptionHistory
import app.utils.AppLogger
import app.utils.DateUtils
import app.utils.PendingIntentFlags
import app.utils.scheduleExactAlarm
import com.velmerel.managers.AppSettings
import com.velmerel.receivers.OffersReceiver
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.util.Date
import kotlin.math.max

object SaleOfferReminder {

    private const val REQUEST_CODE = 999999

    fun scheduleSaleReminder(context: Context) {

        // The fixed flavor maps to GROUP_B; a flavor with no cadence returns early and nothing is
        // scheduled.
        val cadence = ReminderCadence.fromFlavor("facts") ?: return

        if (AppSettings.isPremium) return
        if (AppSettings.appAccessDate == null) return

        val accessDate = AppSettings.accessDate ?: return
        val installDate = accessDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()
        val lastSaleShownAt = InterruptionHistory
            .getLastShownTimestamp("normalSaleOffer")

        val now = ZonedDateTime.now()
        val target = nextSaleTime(cadence, now, installDate, lastSaleShownAt)

        val triggerAtMillis = target.toInstant().toEpochMilli()

        for (logger in AppLogger.loggers) {
            logger.logEvent(
                "DATE PUSH",
                "Sale Offer : -> " + DateUtils.formatDate(Date(triggerAtMillis), "dd HH:mm")
            )
        }

        val intent = Intent(context, OffersReceiver::class.java)
            .setAction("com.velmerel.OffersReceiver.SHOW_NOTIFICATION")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val pendingIntent = PendingIntent.getBroadcast(
            context, REQUEST_CODE, intent, PendingIntentFlags.build(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.scheduleExactAlarm(triggerAtMillis, pendingIntent, tag = "SaleReminder")
    }

    fun nextSaleTime(
        cadence: ReminderCadence,
        now: ZonedDateTime,
        installDate: LocalDate,
        lastSaleShownAt: Long
    ): ZonedDateTime {
        val zone = now.zone

        // With no recorded sale, the first offer is two days after install at 12:00 in now's zone.
        var target = if (lastSaleShownAt <= 0) {
            installDate.plusDays(2).atTime(12, 0).atZone(zone)
        } else {
            val lastSale = Instant.ofEpochMilli(lastSaleShownAt).atZone(zone)
            // Days since install are floored at 2, so a sale shown on install day uses the day-2
            // interval.
            val day = max(ChronoUnit.DAYS.between(installDate, lastSale.toLocalDate()), 2L).toInt()
            lastSale.plusDays(cadence.intervalDays(day))
        }

        // Advances by the interval for the target's own day until the target is strictly after
        // now. Example: GROUP_B, no sale yet, now is day 5 at 09:00; day 2 noon plus 3 days gives
        // day 5 noon, which is after now.
        while (!target.isAfter(now)) {
            val day = max(ChronoUnit.DAYS.between(installDate, target.toLocalDate()), 2L).toInt()
            target = target.plusDays(cadence.intervalDays(day))
        }

        // At least 24 hours after the last sale (skipped when no sale has been shown yet)
        if (lastSaleShownAt > 0) {
            val earliest = Instant.ofEpochMilli(lastSaleShownAt).atZone(zone).plusHours(24)
            if (target.isBefore(earliest)) target = earliest
        }

        return target
    }
}
