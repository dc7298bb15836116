/*
 * Schedules exact alarms that broadcast to AlarmReceiver for each active routine, each alarm
 * carrying the routine serialized into its intent. setAlarmOnTime clears earlier alarms through
 * cancelAlarms, reads the routines from RoutinesManager and, per routine, schedules start, end or
 * evenly spaced alarms over up to 20 days, using checkDayReminder to skip disabled weekdays and
 * checkLaterTime to skip times already past. Every scheduled AlarmManager and PendingIntent pair
 * is stored in two parallel static lists so cancelAlarms can cancel them later, and the static
 * requestCode counter gives each PendingIntent its own code until it is reset.
 * autoConfigureReminders separately enqueues a one-time RemindersWorker to run at the next 14:00.
 */
package com.velmerel.view.menu.reminders;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutinesManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.model.Routine;
import com.velmerel.receivers.AlarmReceiver;
import com.velmerel.receivers.RemindersWorker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RemindersUtils {
    /**
     * Replaced by setAlarmOnTime with the list from RoutinesManager and emptied by cancelAlarms.
     */
    public static ArrayList<Routine> routines = new ArrayList<>();
    /**
     * Parallel to pendingIntents: entry i of both lists is added together, and cancelAlarms relies
     * on the two lists having equal length.
     */
    public static ArrayList<AlarmManager> alarmsManager = new ArrayList<>();
    public static ArrayList<PendingIntent> pendingIntents = new ArrayList<>();
    /**
     * Counts the reminders attempted for the current routine in the three-or-more branch,
     * including ones skipped as past; it is reset for each routine.
     */
    public static int remindersConfigured = 0;
    /**
     * Incremented before each PendingIntent is built, so codes start at 1 after a reset. Distinct
     * codes keep getBroadcast with FLAG_UPDATE_CURRENT from merging alarms whose intents otherwise
     * match.
     */
    public static int requestCode = 0;

    public static final String DEFAULT_START_HOUR = "09:00";
    public static final String DEFAULT_END_HOUR = "22:00";

    public static final int REMINDERS_MAX = 30;
    /**
     * Number of day iterations per routine, and in the three-or-more branch also the cap on
     * remindersConfigured.
     */
    public static final int REMINDERS_CONFIGURED_MAX = 20;
    public static final int REMINDERS_CONFIGURED_CHECK = 5;

    public static void autoConfigureReminders(Context context) {
        Log.v("WORKER", "START WORKER");

        Calendar currentDate = Calendar.getInstance();
        Calendar dueDate = Calendar.getInstance();

        // Set Execution around time 14:00
        dueDate.set(Calendar.HOUR_OF_DAY, 14);
        dueDate.set(Calendar.MINUTE, 0);
        dueDate.set(Calendar.SECOND, 0);

        // Example: at 15:30 today's 14:00 is already past, so a day is added and the delay is 22.5
        // hours; at 10:00 the delay is 4 hours.
        if (dueDate.before(currentDate)) {
            dueDate.add(Calendar.HOUR_OF_DAY, 24);
        }

        long timeDiff = dueDate.getTimeInMillis() - currentDate.getTimeInMillis();

        OneTimeWorkRequest dailyWorkRequest = new OneTimeWorkRequest.Builder(RemindersWorker.class)
                .setInitialDelay(timeDiff, TimeUnit.MILLISECONDS)
                .addTag("Daily Work Request")
                .build();

        // Each call enqueues a separate request tagged "Daily Work Request"; nothing here replaces
        // an earlier one.
        WorkManager.getInstance(context).enqueue(dailyWorkRequest);
    }

    /**
     * Disables the AlarmReceiver component, cancels every stored alarm and its PendingIntent, then
     * resets all static state. setAlarmOnTime enables the receiver again only when a routine
     * passes its filters.
     */
    public static void cancelAlarms(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        // pendingIntents is read by the same index, so both lists must have been filled in step.
        for(int i = 0; i < alarmsManager.size(); i++) {
            AlarmManager alarmTemp = alarmsManager.get(i);
            PendingIntent pendingIntentTemp = pendingIntents.get(i);
            alarmTemp.cancel(pendingIntentTemp);
            pendingIntentTemp.cancel();
        }

        alarmsManager = new ArrayList<>();
        pendingIntents = new ArrayList<>();
        routines = new ArrayList<>();
        remindersConfigured = 0;
        requestCode = 0;
    }

    /**
     * cancelAlarms must run first: it resets requestCode to 0, so new PendingIntents reuse codes
     * 1, 2, … and would otherwise sit beside stale alarms with the same codes.
     */
    public static void setAlarmOnTime(Context context) {
        cancelAlarms(context);
        RemindersManager.resetLaunchCount();

        routines = RoutinesManager.getRoutines();

        for(Routine routine: routines) {
            // Inactive routines are skipped, and so are premium routines when the user is not
            // premium.
            if (!routine.isActive()) continue;
            if (routine.isPremium() && !SettingsManager.isPremium()) continue;

            remindersConfigured = 0;
            ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
            PackageManager pm = context.getPackageManager();

            // If no routine passes the filters, the receiver stays disabled from cancelAlarms.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);

            int times = routine.getNumber();
            // Start and end times are expected as "HH:mm"; a non-numeric part throws
            // NumberFormatException.
            int hoursStartAux = Integer.parseInt(routine.getStartDate().split(":")[0]);
            int minutesStartAux = Integer.parseInt(routine.getStartDate().split(":")[1]);

            Calendar calendarFirst = Calendar.getInstance();
            calendarFirst.set(Calendar.HOUR_OF_DAY, hoursStartAux);
            calendarFirst.set(Calendar.MINUTE, minutesStartAux);
            calendarFirst.set(Calendar.SECOND, 0);
            long timeStart = calendarFirst.getTimeInMillis();

            // Case choice: a times value of 1 or an empty end time gives one daily alarm at the
            // start time; 2 gives start and end alarms; above 2 gives evenly spaced alarms. A
            // value of 0 or less with an end time matches neither inner branch, so no alarm is set
            // for that routine.
            if(times != 1 && !routine.getEndDate().isEmpty()) {
                Calendar calendarLast = Calendar.getInstance();
                int hoursEndAux = Integer.parseInt(routine.getEndDate().split(":")[0]);
                int minutesEndAux = Integer.parseInt(routine.getEndDate().split(":")[1]);

                calendarLast.set(Calendar.HOUR_OF_DAY, hoursEndAux);
                calendarLast.set(Calendar.MINUTE, minutesEndAux);
                calendarLast.set(Calendar.SECOND, 0);

                long timeEnd = calendarLast.getTimeInMillis();

                if(times == 2) {
                    // Each of the 20 iterations sets one start and one end alarm. The two helpers
                    // move their calendars in place to an enabled weekday, and increaseCalendarDay
                    // then steps to the following day.
                    for(int i = 0; i < REMINDERS_CONFIGURED_MAX; i++) {
                        setFirstReminder(calendarFirst, context, routine);
                        setLastReminder(calendarLast, context, routine);

                        calendarFirst = increaseCalendarDay(calendarFirst, hoursStartAux, minutesStartAux);
                        calendarLast = increaseCalendarDay(calendarLast, hoursEndAux, minutesEndAux);
                    }
                } else if (times > 2) { // 3 - more times
                    // An end time earlier than the start time means the end falls on the next day.
                    // Example: start 22:00, end 02:00 and 3 times gives a 4 h span and alarms at
                    // 22:00, 00:00 and 02:00.
                    if(hoursStartAux > hoursEndAux || (hoursStartAux == hoursEndAux && minutesStartAux > minutesEndAux)) {
                        // End date tomorrow
                        calendarLast = increaseCalendarDay(calendarLast, hoursEndAux, minutesEndAux);
                        timeEnd = calendarLast.getTimeInMillis();
                    }

                    // Millisecond spacing between alarms, found by integer division. Example:
                    // 09:00 to 22:00 with 3 times gives 6.5 h, so alarms fall at 09:00, 15:30 and
                    // 22:00.
                    long diff = (timeEnd - timeStart) / (times - 1);

                    for(int i = 0; i < REMINDERS_CONFIGURED_MAX; i++) {
                        // Move to the next day enabled in the routine
                        long timeDay = checkDayReminder(routine, calendarFirst.getTimeInMillis());
                        calendarFirst.setTimeInMillis(timeDay);

                        // The count rises before the past-time check, so skipped reminders also
                        // use up the cap. With 3 times, each day adds 3: day 7 ends at 21, day 8
                        // starts at 22 (> 20) and breaks, so 7 days are scheduled.
                        remindersConfigured += 1;
                        if(remindersConfigured > REMINDERS_CONFIGURED_MAX) break;

                        setFirstReminder(calendarFirst, context, routine);

                        // j runs up to times - 1, so the last offset equals the full span and
                        // lands on the end time.
                        for(int j = 1; j < times; j++) {
                            remindersConfigured += 1;

                            long newTime = timeDay + (diff * j);
                            // Times already past are skipped without using up a request code.
                            if(checkLaterTime(newTime)) {
                                requestCode += 1;

                                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                                Intent intent = convertRoutineToByteArray(context, routine);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                printDate(newTime, routine);

                                // From API 23 (M), setExactAndAllowWhileIdle lets the alarm fire
                                // during Doze idle; older versions use setExact.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, newTime, pendingIntent);
                                } else {
                                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, newTime, pendingIntent);
                                }

                                alarmsManager.add(alarmManager);
                                pendingIntents.add(pendingIntent);
                            }

                        }

                        // Resets the time to the start time, since checkDayReminder may have moved
                        // the calendar forward several days.
                        calendarFirst = increaseCalendarDay(calendarFirst, hoursStartAux, minutesStartAux);
                    }
                }
            } else {  // single time or no end date
                // One alarm at the start time on each of 20 enabled days.
                for(int i = 0; i < REMINDERS_CONFIGURED_MAX; i++) {
                    setFirstReminder(calendarFirst, context, routine);
                    calendarFirst = increaseCalendarDay(calendarFirst, hoursStartAux, minutesStartAux);
                }
            }
        }

    }

    /**
     * Moves the caller's calendar in place to the next enabled weekday. Because the caller then
     * adds one day from there, each iteration reaches a new enabled day. The alarm is scheduled
     * only if that time is in the future.
     */
    public static void setFirstReminder(Calendar calendar, Context context, Routine routine) {
        long timeDay = checkDayReminder(routine, calendar.getTimeInMillis());
        calendar.setTimeInMillis(timeDay);

        if(checkLaterTime(timeDay)) {
            requestCode += 1;

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = convertRoutineToByteArray(context, routine);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeDay, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeDay, pendingIntent);
            }

            printDateStart(timeDay, routine);

            alarmsManager.add(alarmManager);
            pendingIntents.add(pendingIntent);
        }
    }

    /**
     * Parses both times again from the routine. For an overnight routine, the alarm fires one day
     * after the enabled day found, through a separate calendar, so the caller's calendar is not
     * moved to that next day.
     */
    public static void setLastReminder(Calendar calendar, Context context, Routine routine) {
        int hoursStartAux = Integer.parseInt(routine.getStartDate().split(":")[0]);
        int minutesStartAux = Integer.parseInt(routine.getStartDate().split(":")[1]);
        int hoursEndAux = Integer.parseInt(routine.getEndDate().split(":")[0]);
        int minutesEndAux = Integer.parseInt(routine.getEndDate().split(":")[1]);

        long timeDay = checkDayReminder(routine, calendar.getTimeInMillis());
        calendar.setTimeInMillis(timeDay);

        if(hoursStartAux > hoursEndAux || (hoursStartAux == hoursEndAux && minutesStartAux > minutesEndAux)) {
            // End date tomorrow
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTimeInMillis(timeDay);
            calendarEnd.add(Calendar.DAY_OF_MONTH, 1);
            timeDay = calendarEnd.getTimeInMillis();
        }

        // A past end time returns before requestCode is incremented.
        if(!checkLaterTime(timeDay)) return;

        requestCode += 1;

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = convertRoutineToByteArray(context, routine);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeDay, pendingIntent);
        }else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeDay, pendingIntent);
        }

        printDateEnd(timeDay, routine);

        alarmsManager.add(alarmManager);
        pendingIntents.add(pendingIntent);
    }

    //region HELPERS

    private static long checkDayReminder(Routine routine, long timeStart) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so getDays() index 0 is Sunday and
        // index 6 is Saturday. It returns the time unchanged on an enabled day; otherwise it steps
        // forward one day at a time, keeping the time of day. At least one of the seven entries
        // must be true, because the loop stops only on an enabled day.
        Calendar calendarDay = Calendar.getInstance();
        calendarDay.setTimeInMillis(timeStart);

        int currentDay = calendarDay.get(Calendar.DAY_OF_WEEK);
        if(routine.getDays().get(currentDay - 1)) {
            return calendarDay.getTimeInMillis();
        } else {
            while (!routine.getDays().get(currentDay - 1)) {
                calendarDay.add(Calendar.DAY_OF_MONTH, 1);
                currentDay = calendarDay.get(Calendar.DAY_OF_WEEK);
            }

            return calendarDay.getTimeInMillis();
        }
    }

    /**
     * True only when the time is strictly after now.
     */
    private static boolean checkLaterTime(long timeStart) {
        Calendar calendarDay = Calendar.getInstance();
        calendarDay.setTimeInMillis(timeStart);

        if(calendarDay.after(Calendar.getInstance())) {
            return true;
        }

        return false;
    }

    /**
     * Writes the routine with Java serialization into the "extra_routine" extra, which requires
     * Routine to be Serializable. On an IOException the intent is returned without that extra.
     */
    private static Intent convertRoutineToByteArray(Context context, Routine object) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ObjectOutputStream os = new ObjectOutputStream(bo);
            os.writeObject(object);
            os.flush();
            intent.putExtra("extra_routine", bo.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * Mutates and returns the same calendar; adding to DAY_OF_MONTH rolls over into the next month
     * or year.
     */
    private static Calendar increaseCalendarDay(Calendar calendar, int hours, int minutes) {
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);

        return calendar;
    }

    /**
     * Logs an intermediate alarm ("N") with the first category's title, so getCategoriesRoutine()
     * must not be empty; printDateStart ("F") and printDateEnd ("L") do the same.
     */
    private static String printDate(long time, Routine routine) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd HH:mm");
        Date date = new Date(time);
        Log.v("DATE PUSH", "N :" + (routine.getCategoriesRoutine().get(0).getTitle()) +" -> " + formatter.format(date) + " / " + requestCode);
        return formatter.format(date);
    }

    private static String printDateStart(long time, Routine routine) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd HH:mm");
        Date date = new Date(time);
        Log.v("DATE PUSH", "F :" + (routine.getCategoriesRoutine().get(0).getTitle()) +" -> " + formatter.format(date) + " / " + requestCode);

        return formatter.format(date);
    }

    private static String printDateEnd(long time, Routine routine) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd HH:mm");
        Date date = new Date(time);
        Log.v("DATE PUSH", "L :" + (routine.getCategoriesRoutine().get(0).getTitle()) +" -> " + formatter.format(date) + " / " + requestCode);
        return formatter.format(date);
    }

    //endregion
}
