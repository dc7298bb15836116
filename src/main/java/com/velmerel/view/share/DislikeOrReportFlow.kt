/*
 * Submits a dislike or report for the activity's quote, with its theme, topic and origin. It then
 * queues an in-app message when the action maps to one, and closes the activity unless it is
 * already closing.
 */
package com.velmerel.view.share

import android.content.Context
import com.velmerel.managers.InAppMessageManager
import app.quote.model.ThemeDetail
import app.model.ItemAction
import app.model.toMenuItem as toMessage
import app.collection.QuoteReport

/** Reports the current quote, shows the matching follow-up message and closes the screen. */
internal class DislikeOrReportFlow(
    private val action: ItemAction,
    private val activity: ShareActivity,
    private val theme: ThemeDetail,
    private val context: Context,
) {
    suspend operator fun invoke() {
        QuoteReport(action).submitReport(
            quote = activity.quote,
            theme = theme,
            category = activity.topic.orEmpty(),
            origin = activity.origin.orEmpty(),
        )
        // toMessage may give null, and then no message is queued.
        action.toMessage(context)?.let(InAppMessageManager::addMessage)
        activity.finishIfDone(activity)
    }
}
