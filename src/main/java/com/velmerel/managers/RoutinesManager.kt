package com.velmerel.managers

import androidx.core.content.edit
import app.utils.getAppPreferences2
import com.velmerel.model.Routine
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * The routine store as the older screens call it: every read and write goes through
 * [RoutineRepository]. Times are "HH:mm" strings and move in half-hour steps.
 */
object RoutinesManager {

    private const val STEP_MINUTES = 30
    private const val KEY_NEW_ROUTINES_TIME = "routines_new_time_updatedcom.hrd.facts"

    private val preferences by lazy { SettingsManager.context.getAppPreferences2() }

    @JvmStatic
    fun getRoutines(): ArrayList<Routine> = ArrayList(RoutineRepository.loadRoutines())

    @JvmStatic
    fun getRoutine(routineId: String): Routine? = RoutineRepository.findRoutineById(routineId)

    @JvmStatic
    fun updateRoutine(routine: Routine, active: Boolean) =
        RoutineRepository.updateRoutineActive(routine, active)

    @JvmStatic
    fun createDefaultRoutines() = RoutineRepository.seedDefaultRoutines()

    /**
     * A new routine with the default settings, not stored: the editor (ReminderScreen) stores it with the user's
     * edits. It is the user's own (not featured), so its count, end time and days can be edited and it can be deleted.
     */
    @JvmStatic
    fun defaultRoutine(): Routine {
        val categories = ArrayList<com.velmerel.model.Category>()
        ContentManager.getCategoryBySlug("quotes")?.let { categories.add(it) }
        return Routine(
            routineId = UUID.randomUUID().toString(),
            count = 3,
            minTime = "09:00",
            maxTime = "22:00",
            weekdays = RoutineRepository.createDaysOfWeek(),
            lang = "positive",
            isActive = true,
            isEnableNotifications = true,
            categories = categories,
            isFeatured = false,
            isDarkBackground = true
        )
    }

    /** The routine a new reminder starts from (not stored until the editor saves it). */
    @JvmStatic
    fun createDefaultRoutine(): Routine = defaultRoutine()

    /** Minutes since midnight as "HH:mm"; 24:00 and later wrap to the next day. */
    @JvmStatic
    fun minutesToDate(minutes: Int): String {
        val dayMinutes = Math.floorMod(minutes, 24 * 60)
        return String.format(Locale.US, "%02d:%02d", dayMinutes / 60, dayMinutes % 60)
    }

    private fun dateToMinutes(time: String): Int {
        val parts = time.split(":")
        val hours = parts.getOrNull(0)?.trim()?.toIntOrNull() ?: 0
        val minutes = parts.getOrNull(1)?.trim()?.toIntOrNull() ?: 0
        return hours * 60 + minutes
    }

    @JvmStatic
    fun increaseMinutesRoutine(time: String): String = minutesToDate(dateToMinutes(time) + STEP_MINUTES)

    @JvmStatic
    fun decreaseMinutesRoutine(time: String): String = minutesToDate(dateToMinutes(time) - STEP_MINUTES)

    @JvmStatic
    fun isUpdatedNewRoutines(): Boolean = preferences.getBoolean(KEY_NEW_ROUTINES_TIME, false)

    /**
     * Moves the stored routine times onto the half-hour grid (see RoutineRepository.roundToHalfHour),
     * once.
     */
    @JvmStatic
    fun updateToNewRoutinesTime() {
        val routines = RoutineRepository.loadRoutines()
        routines.forEach { routine ->
            routine.minTime = roundTime(routine.minTime)
            if (routine.maxTime.isNotEmpty()) routine.maxTime = roundTime(routine.maxTime)
        }
        RoutineRepository.saveRoutines(routines)
        preferences.edit { putBoolean(KEY_NEW_ROUTINES_TIME, true) }
    }

    private fun roundTime(time: String): String {
        val minutes = dateToMinutes(time)
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, minutes / 60)
            set(Calendar.MINUTE, minutes % 60)
        }
        val rounded = RoutineRepository.roundToHalfHour(calendar)
        return minutesToDate(rounded[Calendar.HOUR_OF_DAY] * 60 + rounded[Calendar.MINUTE])
    }
}
