/*
 * Logs that the favorites goal toast was viewed, then shows a snackbar with the favorites goal
 * icon and a completion message.
 */
package home

import android.content.Context
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import app.resources.StringIds
import app.resources.StringRes
import app.utils.getFormattedString
import app.utils.getLabelResource

internal class GoalAchievedToastTask(
    private val snackbarState: SnackbarStateHolder,
    private val context: Context
) {
    suspend fun run() {
        AnalyticsManager.registerAction("FAvrotie Goal Achieved Toast - Viewed")
        val icon = StringIds.favoritesGoalIcon
        // The completion string is formatted through the given context, with the result of
        // getLabelResource as its argument.
        val text = context.getFormattedString(StringRes.favoritesGoalCompleted, getLabelResource())
        snackbarState.showMessage(SnackbarMessage.TextWithIconMessage(icon, text))
    }
}
