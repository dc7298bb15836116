package media

import com.velmerel.managers.SettingsManager

/**
 * Counts the share sessions in which the "drag the quote" hint may appear. Each call to
 * sessionCount opens a session and returns its number; once the hint has been shown it stays
 * dismissed and the count is 0.
 */
object DragHintCounter {

    fun sessionCount(): Int {
        if (SettingsManager.isShareDragHintDismissed()) return 0
        val sessions = SettingsManager.getShareDragHintSessions() + 1
        SettingsManager.setShareDragHintSessions(sessions)
        return sessions
    }

    fun markShown() {
        SettingsManager.setShareDragHintDismissed(true)
    }
}
