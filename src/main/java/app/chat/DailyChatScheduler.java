package app.chat;

import android.content.SharedPreferences;

import app.utils.ContextUtilsKt;

import com.velmerel.managers.AppContextHolder;
import com.velmerel.managers.LanguageManager;
import com.velmerel.managers.RemindersManager;
import com.velmerel.managers.RoutineRepository;
import com.velmerel.model.Routine;

import kotlin.ranges.RangesKt;

import java.util.Calendar;

/**
 * Schedules the daily chat reminder routine.
 * Each chat entry moves the routine to the current local hour, clamped to 8–22.
 */
public final class DailyChatScheduler {
    public static final DailyChatScheduler INSTANCE = new DailyChatScheduler();

    private DailyChatScheduler() {
    }

    public boolean isChatFeatureAvailable() {
        return LanguageManager.INSTANCE.isSupportedLanguage();
    }

    public int clampChatHour(int hour) {
        // Hours outside the window are pinned to its edges, so 3 becomes 8 and 23 becomes 22.
        return RangesKt.coerceIn(hour, 8, 22);
    }

    /**
     * Call when chat is opened.
     * Creates the daily chat routine if it does not exist yet (active only on the first chat);
     * otherwise moves it to the current hour and keeps its active state.
     */
    public void scheduleDailyChat() {
        if (!isChatFeatureAvailable()) return;

        final SharedPreferences prefs = ContextUtilsKt.getAppPreferences2(AppContextHolder.INSTANCE.getContext());
        // Read before the flag is written below, so only the very first call sees true.
        final boolean isFirstChat = !prefs.getBoolean("bible_chat_has_completed_first", false);
        // Uses the device's local clock, so the stored hour follows the current time zone.
        final int hour = clampChatHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));

        // Mark first-chat completion and update last-known hour
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bible_chat_has_completed_first", true);
        editor.putInt("bible_chat_last_hour", hour);
        editor.apply();

        final Routine chatRoutine = RoutineRepository.INSTANCE.findRoutineById("daily-chat");
        // An existing routine keeps its own active state; only a new routine takes the first-chat
        // flag, so it starts active only when created on the first chat.
        applyDailyChatRoutine(hour, chatRoutine != null ? chatRoutine.isActive() : isFirstChat, chatRoutine);
    }

    private void applyDailyChatRoutine(int hour, boolean active, Routine existingRoutine) {
        if (existingRoutine == null) {
            final Routine routine = RoutineRepository.INSTANCE.createDailyChatRoutine(hour, active);
            RoutineRepository.INSTANCE.appendRoutine(routine);
        } else {
            // The start moves to the clamped hour at minute 0 on every chat entry.
            existingRoutine.updateStartDate(hour, 0);
            RoutineRepository.INSTANCE.updateRoutineActive(existingRoutine, active);
        }
        // Runs on both paths so the new or moved routine is reflected in scheduled reminders.
        RemindersManager.rescheduleAll(AppContextHolder.INSTANCE.getContext());
    }
}
