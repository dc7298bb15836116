/*
 * Keeps each goal type's progress and last register date in the app's SharedPreferences and
 * broadcasts changes on a shared flow. loadGoal rebuilds a Goal with the fixed per-type target and
 * can reset a stale one without saving that. The synchronized addProgress and removeProgress load,
 * change, save and emit, and do nothing while no one collects; observeGoal supplies that
 * collection.
 */
package goals

import android.content.SharedPreferences
import app.utils.DateUtils
import app.utils.getAppPreferences2
import app.utils.logDebug
import com.velmerel.managers.AppContextHolder
import java.text.SimpleDateFormat
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onStart

object GoalsManager {

    /**
     * Holds up to 16 extra emissions and drops the oldest when full, so tryEmit in the update
     * methods never suspends or fails.
     */
    private val goalEvents =
        MutableSharedFlow<Goal>(
            extraBufferCapacity = 16,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    private fun loadGoal(goalType: GoalType): Goal {
        val prefs = getPreferences()
        var progress = prefs.getInt(getGoalKey(goalType), 0)
        val target = getGoalTarget(goalType)

        // getLong throws when the key holds another type; the catch then reads a string, and a
        // missing one or a null parse result gives 0.
        var lastRegisterDate: Long = try {
            prefs.getLong(getDateKey(goalType), 0L)
        } catch (ignored: Throwable) {
            // The date may be stored as a "dd-MM-yyyy" string instead of millis
            prefs.getString(getDateKey(goalType), null)
                ?.let { DateUtils.parseDate(it, "dd-MM-yyyy") }?.time ?: 0L
        }
        // Favorites goals never expire; another type more than 30 days from its register date, as
        // DateUtils.daysBetween reports, restarts at 0 from now, but only in the returned Goal
        // until something saves it.
        if (goalType != GoalType.Favorites &&
            DateUtils.daysBetween(
                DateUtils.now(),
                DateUtils.fromMillis(lastRegisterDate)
            ) > 30
        ) {
            lastRegisterDate = System.currentTimeMillis()
            progress = 0
        }

        return Goal(progress, target, lastRegisterDate, goalType)
    }

    private fun getPreferences(): SharedPreferences {
        return AppContextHolder.getContext().getAppPreferences2()
    }

    private fun getDateKey(goalType: GoalType): String {
        return goalType.keyPrefix() + "_goal_datecom.hrd.facts"
    }

    private fun getGoalKey(goalType: GoalType): String {
        return goalType.keyPrefix() + "_goalcom.hrd.facts"
    }

    private fun getGoalTarget(goalType: GoalType): Int {
        return when (goalType) {
            GoalType.Favorites -> 5
            GoalType.Collections -> 5
            GoalType.Reads -> 20
        }
    }

    private fun saveGoal(goal: Goal) {
        val prefs = getPreferences().edit()
        prefs.putInt(getGoalKey(goal.type), goal.progress)
        prefs.putLong(getDateKey(goal.type), goal.lastRegisterDate)
        prefs.apply()
    }

    fun getCurrentType(): GoalType? {
        return null
    }

    fun getGoalOf(goalType: GoalType): Goal {
        return loadGoal(goalType)
    }

    fun hasGoal(goalType: GoalType): Boolean {
        return getPreferences().contains(getGoalKey(goalType))
    }

    fun ensureGoal(goalType: GoalType) {
        if (hasGoal(goalType))
            return

        saveGoal(
            Goal(
                0,
                getGoalTarget(goalType),
                System.currentTimeMillis(),
                goalType
            )
        )
    }

    fun onPremiumChanged(isPremium: Boolean) {
        if (getCurrentType() != GoalType.Favorites)
            return

        if (isPremium) {
            addProgress(GoalType.Favorites)
        } else {
            removeProgress(GoalType.Favorites)
        }
    }

    /**
     * Leaves a completed goal or zero progress alone; e.g. 3 of 5 becomes 2 with a fresh register
     * date.
     */
    @Synchronized
    fun removeProgress(goalType: GoalType) {
        val subscribers = goalEvents.subscriptionCount.value
        if (subscribers == 0)
            return

        val goal = loadGoal(goalType)
        if (goal.isComplete())
            return

        if (goal.progress <= 0)
            return

        val result = goal.withProgress(goal.progress - 1)
        saveGoal(result)
        goalEvents.tryEmit(result)
    }

    @Synchronized
    fun addProgress(goalType: GoalType) {
        val subscribers = goalEvents.subscriptionCount.value
        if (subscribers == 0)
            return

        val goal = loadGoal(goalType)
        // A completed goal keeps its progress; only its register date is saved again, and nothing
        // is emitted.
        if (goal.isComplete()) {
            saveGoal(goal.withRegisterDate(DateUtils.now()))
            return
        }

        logDebug("GoalsManager", "Subscriptions: ${goalEvents.subscriptionCount.value}")
        val result = goal.incrementProgress()

        saveGoal(result)
        goalEvents.tryEmit(result)
    }

    fun observeGoal(goalType: GoalType): Flow<Goal> {
        return goalEvents
            .filter { it.type == goalType }
            .onStart {
                // The stored goal comes first only while it is incomplete.
                val goal = loadGoal(goalType)
                if (!goal.isComplete()) {
                    emit(goal)
                }
            }
    }

    fun restoreGoal(goalType: GoalType, progress: Int, date: String?) {
        val formatter = SimpleDateFormat("dd-MM-yyyy")
        // A null or unparseable date lands in the catch and is stored as 0; progress is saved as
        // given, not clamped to the target.
        val long: Long = try {
            formatter.parse(date!!)!!.time
        } catch (ignored: Throwable) {
            0L
        }
        saveGoal(
            Goal(
                progress,
                getGoalTarget(goalType),
                long,
                goalType
            )
        )
    }
}
