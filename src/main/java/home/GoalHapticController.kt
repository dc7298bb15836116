package home

import com.velmerel.managers.HapticsManager
import goals.Goal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Plays the haptics of the favorites goal pill: a landing tap when a heart's flight reaches the
 * pill, a success pulse when the goal becomes complete, and then [onGoalCompleted].
 */
class GoalHapticController(
    private val scope: CoroutineScope,
    private val performHaptic: (HapticsManager.Style) -> Unit,
    private val onGoalCompleted: () -> Unit,
) {
    private var enabled = false
    private var lastGoal: Goal? = null

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun onGoalUpdated(goal: Goal) {
        // The first update only seeds the state; completion fires once, on the step from
        // incomplete to complete.
        val previous = lastGoal
        lastGoal = goal
        if (previous == null || !goal.becameComplete(previous)) return
        if (enabled) performHaptic(HapticsManager.Style.Success)
        scope.launch {
            delay(500)
            onGoalCompleted()
        }
    }

    fun onFlightLanded(index: Int) {
        if (enabled) performHaptic(HapticsManager.Style.Landing)
    }
}
