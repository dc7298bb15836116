/*
 * Keeps an ordered queue of feed popups and exposes its head as the popup to show, so removing the
 * head reveals the next one. Reads of popup go through derivedStateOf over a snapshot list, so
 * they update when the queue changes.
 */
package app.feed

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.utils.logDebug

class FeedPopupState {

    private val queue: SnapshotStateList<FeedPopup> = mutableStateListOf()
    private val popupState = derivedStateOf { peekPopup() }
    val popup: FeedPopup? get() = popupState.value

    private fun peekPopup(): FeedPopup? {
        return queue.firstOrNull()
    }

    fun removePopup(popup: FeedPopup) {
        queue.remove(popup)
        logDebug("FeedPopupState", "Remove $popup from queue")
    }

    fun addPopup(popup: FeedPopup) {
        // Duplicates are found with equals, so an equal InterruptionPopup is ignored, but a new
        // StreakPopup instance with the same fields is queued again.
        if(queue.contains(popup)) return
        logDebug("FeedPopupState", "Added $popup to queue")
        queue.add(popup)
    }

}
