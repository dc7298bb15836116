package streak

import android.content.Context
import com.velmerel.managers.WidgetManager
import com.velmerel.view.widget.StreaksWidget
import streaks.Streak
import streaks.StreaksManager

/** The streak state the home popups read and clear, kept by [StreaksManager]. */
object StreakController {
    fun getStreak(): Streak = StreaksManager.getStreak()

    /** Whether the streak celebration (goal completed) sheet is still to be shown. */
    fun setShowGoalCompleted(value: Boolean) {
        StreaksManager.isShowBottomSheet = value
    }

    /** Whether a restored streak is still waiting for its sheet. */
    fun setShowStreakRestored(value: Boolean) {
        StreaksManager.isRestoreGiftPending = value
    }

    /** Streak widgets are only refreshed when they are enabled. */
    fun shouldUpdateWidgets(): Boolean = StreaksWidget.isEnabled()

    fun updateWidgets(context: Context) = WidgetManager.updateStreakWidgets(context)
}
