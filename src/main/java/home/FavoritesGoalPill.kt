/*
 * Creates one GoalHapticController that lasts as long as this composable, keeps its enabled flag
 * in step after every recomposition, and feeds it Favorites goal progress only while observation
 * is requested.
 */
package home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import com.velmerel.managers.HapticsManager
import goals.GoalType
import goals.GoalsManager

/**
 * Composable helper that wires [GoalsManager] into the [GoalHapticController].
 * Observes the [GoalType.Favorites] progress while [observeGoal] is true and
 * forwards each update to the controller.
 */
@Composable
fun rememberFavoritesGoalPillState(
    observeGoal: Boolean,
    enabled: Boolean,
    onHaptic: (HapticsManager.Style) -> Unit,
    onGoalCompleted: () -> Unit,
): GoalHapticController {
    val scope = rememberCoroutineScope()
    // rememberUpdatedState lets the controller, which is built only once, call the latest
    // callbacks rather than the ones captured in the first composition.
    val currentOnHaptic by rememberUpdatedState(onHaptic)
    val currentOnGoalCompleted by rememberUpdatedState(onGoalCompleted)
    val controller = remember {
        GoalHapticController(
            scope = scope,
            performHaptic = { style -> currentOnHaptic(style) },
            onGoalCompleted = { currentOnGoalCompleted() },
        )
    }
    // SideEffect runs after each successful composition, so changes to enabled reach the
    // controller without rebuilding it.
    SideEffect { controller.setEnabled(enabled) }
    // Keyed on observeGoal: switching it to false cancels the running collect, and switching it to
    // true starts observing again.
    LaunchedEffect(controller, observeGoal) {
        if (!observeGoal) return@LaunchedEffect
        GoalsManager.observeGoal(GoalType.Favorites).collect { progress ->
            controller.onGoalUpdated(progress)
        }
    }
    return controller
}
