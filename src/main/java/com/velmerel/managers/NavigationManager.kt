package com.velmerel.managers

import android.content.Context

/** Opens the app's main screens. */
object NavigationManager {

    /**
     * Opens the home screen on top of a cleared task, on the quote picked with
     * QuoteHelper.selectQuote when there is one (it is used once).
     */
    fun openHome(context: Context) {
        val quote = QuoteHelper.takeSelectedQuote()
        if (quote != null) {
            UserQuoteManager.openQuoteInApp(context, quote)
        } else {
            NotificationIntentFactory.openHomeScreen(context)
        }
    }
}
