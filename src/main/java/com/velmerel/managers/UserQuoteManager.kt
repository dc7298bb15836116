package com.velmerel.managers

import android.content.Context
import android.content.Intent
import app.utils.AppConstants
import com.velmerel.model.UserQuote
import com.velmerel.view.quotes.QuotesHomeActivity

/**
 * Opens a reminder's quote in the app: the home screen shows it through its
 * "com.velmerel.reminder.ACTION_VIEW_QUOTE" action (FeedEffects).
 */
object UserQuoteManager {

    fun openQuoteInApp(context: Context, quote: UserQuote) {
        val intent = Intent(context, QuotesHomeActivity::class.java)
            .setAction("com.velmerel.reminder.ACTION_VIEW_QUOTE")
            .putExtra(AppConstants.EXTRA_NOTIFICATION_MESSAGE, quote)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }
}
