/*
 * Shows a feedback message for a content action for 850 ms through observable Compose state, then
 * clears it.
 */
package app.view.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import app.quotes.ContentAction
import app.resources.StringIds
import kotlinx.coroutines.delay

class FeedbackToastController {
    var current by mutableStateOf<IndexedTimestamp?>(null)
        private set

    suspend fun showFeedback(action: ContentAction) {
        val message = when (action) {
            ContentAction.Favorite -> StringIds.favoriteFeedback
            ContentAction.Bookmark -> StringIds.bookmarkFeedback
        }
        // The current time is stored along with the message id.
        current = IndexedTimestamp(message, System.currentTimeMillis())
        // This suspends the caller for the whole display time, so callers must run it in a
        // coroutine.
        delay(850)
        current = null
    }
}
