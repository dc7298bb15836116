/*
 * Handles the notification's "mark favorite" action as a started service. The companion builds an
 * explicit intent carrying the action, the notification id and the quote. onStartCommand matches
 * that action and calls handleMarkFavorite, which reads the quote back, logs an analytics event,
 * adds the quote to favorites if it is not already there, and cancels the source notification.
 * Binding is not supported.
 */
package com.velmerel.receivers

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.IntentCompat
import app.utils.AppConstants
import app.utils.logDebug
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.QuoteHelper
import com.velmerel.model.UserQuote

class NotificationActionsService : Service() {

    companion object {

        /**
         * The extra keys here must match the ones read in handleMarkFavorite, or the action
         * silently does nothing.
         */
        fun createMarkFavoriteIntent(context: Context, notificationId: Int, quote: UserQuote): Intent =
            Intent(context, NotificationActionsService::class.java)
                .setAction("com.velmerel.ACTION_MARK_FAVORITE")
                .putExtra("notification_id", notificationId)
                .putExtra(AppConstants.EXTRA_QUOTE, quote)
    }

    /**
     * Does nothing for a null intent or a missing quote. A notification id of -1, the default when
     * the extra is absent, leaves the notification in place. The analytics event is sent even when
     * the quote is already a favorite.
     */
    private fun handleMarkFavorite(intent: Intent?) {
        if (intent != null) {
            val quoteExtra = IntentCompat.getParcelableExtra(intent,AppConstants.EXTRA_QUOTE, UserQuote::class.java)
            if (quoteExtra != null) {
                // Get the notification id
                val notificationId = intent.getIntExtra("notification_id", -1)
                val event = mapOf<String, Any>(
                    "Quote" to quoteExtra.quote,
                    "Quote Id" to quoteExtra.id,
                )
                AnalyticsManager.registerAction("Reminder - Add To Favorites Tapped", event)
                // Add to favorites
                if (!FavoritesManager.isFavorite(quoteExtra)) {
                    QuoteHelper.addQuote(quoteExtra)
                }
                if (notificationId != -1) {
                    // remove the old notification
                    NotificationManagerCompat.from(this).cancel(notificationId)
                }
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Unknown actions and a null intent fall through with only the debug log. START_NOT_STICKY
     * stops the system from restarting the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logDebug(
            "NotificationActionsServ",
            "onStartCommand intent=$intent, flags=$flags, startId=$startId"
        )

        val action = intent?.action
        when (action) {
            "com.velmerel.ACTION_MARK_FAVORITE" -> {
                handleMarkFavorite(intent)
            }
        }

        return START_NOT_STICKY
    }

}
