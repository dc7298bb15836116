/*
 * Keeps one prayer-moments routine, found by the id "prayer-moments", in the routine repository.
 * Both static entry points return early if the current language is unsupported or that routine
 * already exists, so each call appends at most one routine. Enabling appends an active routine and
 * reschedules all reminders. Disabling appends an inactive one without rescheduling.
 */
package app.chat;

import com.velmerel.managers.AppContextHolder;
import com.velmerel.managers.LanguageManager;
import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutineRepository;
import com.velmerel.model.Routine;

/**
 * Schedules daily prayer time reminders.
 * Manages exactly one fixed daily reminder at 7:30 AM in the user's local time.
 */
public final class PrayerMomentsScheduler {
    /**
     * Fixed local start time of 7:30, used for both the active and the inactive routine.
     */
    private static final int DEFAULT_HOUR = 7;
    private static final int DEFAULT_MINUTE = 30;

    public static final PrayerMomentsScheduler INSTANCE = new PrayerMomentsScheduler();

    private PrayerMomentsScheduler() {
    }

    public boolean isPrayerFeatureAvailable() {
        return LanguageManager.INSTANCE.isSupportedLanguage();
    }

    public Routine findPrayerMomentsRoutine() {
        return RoutineRepository.INSTANCE.findRoutineById("prayer-moments");
    }

    public static void enablePrayerMoments() {
        if (!INSTANCE.isPrayerFeatureAvailable()) return;

        final Routine existing = INSTANCE.findPrayerMomentsRoutine();
        if (existing != null) return;

        final Routine routine = RoutineRepository.INSTANCE.createPrayerRoutine(
                DEFAULT_HOUR,
                DEFAULT_MINUTE,
                true
        );
        RoutineRepository.INSTANCE.appendRoutine(routine);
        RemindersManager.rescheduleAll(AppContextHolder.INSTANCE.getContext());
    }

    /**
     * An existing routine is left untouched, so one that is already active stays active after this
     * call.
     */
    public static void disablePrayerMoments() {
        if (!INSTANCE.isPrayerFeatureAvailable()) return;
        final Routine existing = INSTANCE.findPrayerMomentsRoutine();
        if (existing != null) return;
        final Routine routine = RoutineRepository.INSTANCE.createPrayerRoutine(
                DEFAULT_HOUR,
                DEFAULT_MINUTE,
                false
        );
        RoutineRepository.INSTANCE.appendRoutine(routine);
    }
}
