/*
 * Records a negative reaction to a quote. For the Report and Dislike actions, it registers a
 * Dislike with QuoteActionsManager and mutes the quote on the IO dispatcher, then logs an
 * analytics event. Any other action returns without effect.
 */
package app.collection

import app.model.ItemAction
import app.quote.model.ThemeDetail
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.muted.MutedManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuoteReport(
    private val action: ItemAction
) {

    suspend fun submitReport(quote: UserQuote, theme: ThemeDetail, category: String, origin: String) {

        // A QuoteReport built with any other ItemAction is a no-op.
        if (!listOf(ItemAction.Report, ItemAction.Dislike).contains(action))
            return

        // Report and Dislike are both stored as a Dislike action. These writes finish before
        // analytics is sent.
        withContext(Dispatchers.IO) {
            QuoteActionsManager.registerAction(quote, QuoteActionsManager.ActionType.Dislike)
            MutedManager.addQuote(quote)
        }

        // Theme is reported as "Custom" whenever ThemeManager has an edit theme, and otherwise as
        // the name of the passed theme.
        AnalyticsManager.registerAction(
            if (action == ItemAction.Dislike) "Report Touched" else "Flag Touched",
            mapOf(
                "Quote" to quote,
                "Category" to category,
                "Topics" to CategoryManager.getOwnMixIdsCsv(),
                "Theme" to if (ThemeManager.getEditTheme() != null) "Custom" else theme.name,
                "Origin" to origin
            )
        )

    }

}
