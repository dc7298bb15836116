/*
 * Persists the user's routines as one JSON list under a single key in the app preferences, parsed
 * with Gson on every read. Each mutation reloads the full list, changes it in memory and writes
 * the whole list back. The methods marked @Synchronized serialize those read-modify-write cycles
 * on this object. The suspend wrappers move the same work to the IO dispatcher. The factory
 * methods build routines with fixed or random ids, and only createAndAddRoutine and
 * seedDefaultRoutines also store what they build.
 */
package com.velmerel.managers

import android.content.SharedPreferences
import androidx.core.content.edit
import app.utils.getAppPreferences2
import app.utils.putListAsJson
import app.utils.toArrayList
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.model.Category
import com.velmerel.model.Routine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.UUID

object RoutineRepository {
    /**
     * Preferences are created on first access, not when the object initializes, so
     * SettingsManager.context is read only at that moment.
     */
    private val preferencesLazy = lazy { createPreferences() }
    private val preferences: SharedPreferences
        get() = preferencesLazy.value

    private fun createPreferences(): SharedPreferences =
        SettingsManager.context.getAppPreferences2()

    /**
     * A missing key makes Gson return null, and a parse error is reported to Crashlytics. Both
     * cases yield an empty list, so callers never see null.
     */
    fun loadRoutines(): List<Routine> {
        val json = preferences.getString("routinescom.hrd.facts", null)
        val type = TypeToken.getParameterized(List::class.java, Routine::class.java).type
        val parsed = runCatching { Gson().fromJson<List<Routine>>(json, type) }
            .onFailure { FirebaseCrashlytics.getInstance().recordException(it) }
            .getOrNull()
            ?.toMutableList()
            ?: mutableListOf()

        // The default category is filled in only on the returned copies and is not written back.
        // Stored JSON keeps the empty list until some later save writes these objects back.
        val updated = parsed.onEach { r ->
            if (r.categories.isEmpty()) r.categories = listOfNotNull(ContentManager.fetchDefaultCategory()).toArrayList()
        }

        return updated
    }

    fun saveRoutines(routines: List<Routine>) {
        preferences.edit {
            putString("routinescom.hrd.facts", Gson().toJson(routines))
        }
    }

    /**
     * The current list is read inside the edit block, and the lock keeps another synchronized
     * mutation from writing between that read and this write.
     */
    @Synchronized
    fun appendRoutine(routineAdd: Routine) {
        preferences.edit {
            val routines = loadRoutines().toMutableList()
            routines.add(routineAdd)
            putString("routinescom.hrd.facts", Gson().toJson(routines))
        }
    }

    @Synchronized
    fun removeRoutine(routineUpdate: Routine) {
        preferences.edit {
            // Every stored routine whose id matches is dropped; an unknown id leaves the list
            // unchanged.
            val routines = loadRoutines().filterNot { it.routineId == routineUpdate.routineId }
            putListAsJson("routinescom.hrd.facts", routines)
        }
    }

    /**
     * The passed routine is mutated, so the caller's instance carries the new flag. The whole
     * object replaces the first stored routine with the same id. With no match, the list is
     * written back unchanged. The default argument keeps the routine's own flag, which is how
     * updateRoutine stores a routine as it is.
     */
    @Synchronized
    fun updateRoutineActive(routineUpdate: Routine, active: Boolean = routineUpdate.isActive) {
        routineUpdate.isActive = active
        preferences.edit {
            val routines = loadRoutines().toMutableList()
            for (routine in routines) {
                if (routine.routineId == routineUpdate.routineId) {
                    routines[routines.indexOf(routine)] = routineUpdate
                    break
                }
            }
            putString("routinescom.hrd.facts", Gson().toJson(routines))
        }
    }

    /**
     * Each call appends one more featured routine with a fresh random id and does no duplicate
     * check. defaultRoutines calls this only when no featured routine is stored.
     */
    fun seedDefaultRoutines() {
        val defaultRoutines = ArrayList<Routine>()
        val categories = ArrayList<Category>()
        addCategory("quotes", categories)
        val funRoutine = Routine(
            routineId = UUID.randomUUID().toString(),
            count = 10,
            minTime = "09:00",
            maxTime = "22:00",
            weekdays = createDaysOfWeek(),
            lang = "positive",
            isActive = true,
            isEnableNotifications = false,
            categories = categories,
            isDarkBackground = true,
            isFeatured = true
        )
        defaultRoutines.add(funRoutine)

        // Keep the routines already saved and append new defaults
        val existing = loadRoutines()
        val merged = existing + defaultRoutines
        saveRoutines(merged)
    }

    /**
     * Unlike the seeded routine, this one asks for 3 items with notifications on, and it is stored
     * before being returned.
     */
    fun createAndAddRoutine(): Routine {
        val categories = ArrayList<Category>()
        addCategory("quotes", categories)
        val defaultRoutine = Routine(
            routineId = UUID.randomUUID().toString(),
            count = 3,
            minTime = "09:00",
            maxTime = "22:00",
            weekdays = createDaysOfWeek(),
            lang = "positive",
            isActive = true,
            isEnableNotifications = true,
            categories = categories,
            isFeatured = true,
            isDarkBackground = true
        )
        appendRoutine(defaultRoutine)
        return defaultRoutine
    }

    /**
     * The fixed id means saveRoutine replaces an earlier prayer routine instead of adding another.
     * Hour 7 and minute 5 give "07:05". The routine is only built here, not stored.
     */
    fun createPrayerRoutine(hourOfDay: Int, minute: Int, isActive: Boolean): Routine {
        val minTime = String.format("%02d:%02d", hourOfDay, minute)
        val maxTime = ""
        return Routine(
            routineId = "prayer-moments",
            count = 1,
            minTime = minTime,
            maxTime = maxTime,
            weekdays = createDaysOfWeek(),
            lang = "positive",
            isActive = isActive,
            isEnableNotifications = false,
            categories = ArrayList(),
            isDarkBackground = false,
            isFeatured = false
        )
    }

    /**
     * Minutes are always zero, so hour 8 gives "08:00". The fixed id lets saveRoutine replace an
     * earlier copy.
     */
    fun createDailyChatRoutine(hourOfDay: Int, isActive: Boolean): Routine {
        val minTime = String.format("%02d:00", hourOfDay)
        val maxTime = ""
        return Routine(
            routineId = "daily-chat",
            count = 1,
            minTime = minTime,
            maxTime = maxTime,
            weekdays = createDaysOfWeek(),
            lang = "positive",
            isActive = isActive,
            isEnableNotifications = false,
            categories = ArrayList(),
            isDarkBackground = false,
            isFeatured = false
        )
    }

    fun createPracticeRoutine(): Routine {
        return Routine(
            routineId = "practice",
            count = 1,
            minTime = "10:00",
            maxTime = "",
            weekdays = createDaysOfWeek(),
            lang = "positive",
            isActive = false,
            isEnableNotifications = false,
            isFeatured = false,
            isDarkBackground = false,
            categories = ArrayList()
        )
    }

    /**
     * The Calendar passed in is changed in place and returned. For example, 14:15 becomes 14:00,
     * 14:16 becomes 14:30, and 14:46 becomes 15:00. At 23:50 the hour add moves the date to the
     * next day. The analytics event fires only when rounding takes place.
     */
    fun roundToHalfHour(calendarRound: Calendar): Calendar {
        val minutes = calendarRound[Calendar.MINUTE]
        if (minutes != 0 && minutes != 30) {
            AnalyticsManager.trackEvent("Debug-Migration", "value" to "roundMinutesAndHours")
            if (minutes <= 15) calendarRound[Calendar.MINUTE] = 0
            else if (minutes <= 45) calendarRound[Calendar.MINUTE] = 30
            else {
                calendarRound[Calendar.MINUTE] = 0
                calendarRound.add(Calendar.HOUR_OF_DAY, 1)
            }
        }
        return calendarRound
    }

    // One flag per weekday; the weekend variant enables only the last two days
    fun createDaysOfWeek(isWeekend: Boolean = false): ArrayList<Boolean> {
        val daysOfWeek = ArrayList<Boolean>()
        for (i in 0..6) {
            daysOfWeek.add(true)
        }
        val dow = daysOfWeek.toArrayList()
        if (isWeekend) {
            val sameTime = listOf(
                false, false, false, false, false, true, true
            )

            return sameTime.toArrayList()
        }
        return dow
    }

    /** Replaces the stored routine with the same id, or appends it when there is none. */
    fun saveRoutine(routine: Routine) {
        if (findRoutineById(routine.routineId) != null) updateRoutineActive(routine) else appendRoutine(routine)
    }

    /**
     * Each lookup reparses the stored list, so saveRoutine reads the preferences twice.
     */
    fun findRoutineById(routineId: String): Routine? {
        return loadRoutines().firstOrNull { it.routineId == routineId }
    }

    fun getNonFeaturedRoutines(): List<Routine> {
        return loadRoutines().filter { !it.isFeatured }
    }

    fun hasActiveRoutines(): Boolean {
        // An active routine with a count of zero does not count as active.
        return loadRoutines().any { it.isActive && it.count > 0 }
    }

    /**
     * An unknown slug leaves the list as it was, so the routine is stored with no categories until
     * loadRoutines fills in the default.
     */
    private fun addCategory(slug: String, categories: ArrayList<Category>): ArrayList<Category> {
        ContentManager.getCategoryBySlug(slug)?.let { category ->
            categories.add(category)
        }
        return categories
    }

    /**
     * Runs the synchronized removal on the IO dispatcher so the preference read and parse stay off
     * the caller's thread.
     */
    suspend fun deleteRoutine(routine: Routine) {
        withContext(Dispatchers.IO) {
            removeRoutine(routine)
        }
    }

    suspend fun appendRoutineAsync(routine: Routine) {
        withContext(Dispatchers.IO) {
            appendRoutine(routine)
        }
    }

    /**
     * The routine's own isActive is stored as it is, so the caller must set the flag before
     * calling.
     */
    suspend fun deactivateRoutineAsync(routine: Routine) {
        withContext(Dispatchers.IO) {
            updateRoutineActive(routine)
        }
    }

    fun getRoutines(): List<Routine> = loadRoutines()

    /** The featured routines, seeding the default ones first when none are stored. */
    fun defaultRoutines(): List<Routine> {
        if (loadRoutines().none { it.isFeatured }) seedDefaultRoutines()
        return loadRoutines().filter { it.isFeatured }
    }

    /** Stores the given state of a routine: replaces the stored one with the same id. */
    fun updateRoutine(routine: Routine) = updateRoutineActive(routine)
}
