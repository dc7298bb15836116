/*
 * Immutable goal state: each change returns a new Goal, and progress changes stamp the current
 * time as the register date. becameComplete is true only on the step into completion, e.g. 4 of 5
 * before and 5 of 5 now.
 */
package goals

import java.util.Date

class Goal(val progress: Int, val total: Int, val lastRegisterDate: Long, val type: GoalType) {

    fun incrementProgress(): Goal {
        return Goal(progress + 1, total, System.currentTimeMillis(), type)
    }

    fun isComplete(): Boolean {
        return progress >= total
    }

    fun becameComplete(previous: Goal): Boolean {
        return !previous.isComplete() && isComplete()
    }

    fun withProgress(progress: Int): Goal {
        return Goal(progress, total, System.currentTimeMillis(), type)
    }

    fun withRegisterDate(date: Date): Goal {
        return Goal(progress, total, date.time, type)
    }

    override fun toString(): String {
        return "Goal(progress=$progress, total=$total, lastRegisterDate=$lastRegisterDate, type=$type)"
    }
}
