/*
 * Logs a word-information tap with Content set to false, then shows a snackbar that pairs the
 * content toast icon with its localized text.
 */
package home

import android.content.Context
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarMessage
import com.velmerel.managers.SnackbarStateHolder
import app.resources.StringIds
import app.resources.StringRes

internal class ContentToastTask(
    private val snackbarState: SnackbarStateHolder,
    private val context: Context
) {
    suspend fun run() {
        AnalyticsManager.registerActionWithParams(
            AnalyticsManager.MainScreenEvents.wordInformationButtonTapped,
            mapOf("Content" to false)
        )
        val icon = StringIds.contentToastIcon
        // The text is looked up through the given context each time the task runs, not cached.
        val text = context.getString(StringRes.contentToastText)
        snackbarState.showMessage(SnackbarMessage.TextWithIconMessage(icon, text))
    }
}
