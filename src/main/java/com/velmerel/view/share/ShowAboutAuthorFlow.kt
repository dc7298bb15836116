/*
 * Looks up a source URL for the activity's quote and opens it. It then logs the event with the
 * URL, the second looked-up value as yes/no, and the activity's origin.
 */
package com.velmerel.view.share

import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.NotificationIntentFactory
import app.collection.SourceSearch
import utils.asYesNo
import utils.withoutNulls

/** Resolves and opens the source page for the current quote's author. */
internal class ShowAboutAuthorFlow(
    private val activity: ShareActivity,
) {
    suspend operator fun invoke() {
        val sourceSearch = SourceSearch()
        val quote = activity.quote
        // The lookup is destructured into the link to open and the value reported as Author.
        val (link, source) = sourceSearch.findSourceUrl(quote)
        NotificationIntentFactory.openUrl(activity, link)
        AnalyticsManager.registerAction(
            " About this author",
            mapOf("URL" to link, "Author" to source.asYesNo(), "Origin" to activity.origin).withoutNulls(),
        )
    }
}
