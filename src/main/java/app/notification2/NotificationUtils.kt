/*
 * Turns an incoming FCM RemoteMessage into a NotificationData case, and that case into a tap
 * PendingIntent. toNotificationData picks the case from the message's data map, typeLabel names
 * it, and createPendingIntent builds an explicit Intent per case that carries the tracking fields
 * and, for quotes, a UserQuote parsed from the text. The object keeps no state. Callers must
 * handle the exception that toNotificationData throws for unrecognized payloads, as
 * RemoteNotification does.
 */
package app.notification2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.quotes2.hasPlaceholder
import app.utils.AppConstants
import app.utils.DateUtils
import app.utils.PendingIntentFlags
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.managers.LanguageManager
import com.velmerel.managers.UsernameStore
import com.velmerel.model.Placeholder
import com.velmerel.model.UserQuote
import com.velmerel.view.deeplink.DeeplinkActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.view.share.ShareEventActivity

object NotificationUtils {
    /**
     * These labels match the "type" extra that createPendingIntent puts on each intent, and
     * RemoteNotification logs them as the analytics type.
     */
    fun typeLabel(data: NotificationData): String = when (data) {
        is NotificationData.QuoteData -> "Push"
        is NotificationData.DeeplinkData -> "Deeplink"
        is NotificationData.ShareEventData -> "ShareEvent"
    }


    fun createPendingIntent(
        data: NotificationData,
        context: Context,
        message: RemoteMessage,
    ): PendingIntent {
        return when (data) {
            is NotificationData.DeeplinkData -> Intent(
                context,
                DeeplinkActivity::class.java
            ).apply {
                action = "com.velmerel.view.deeplink.OPEN_APP_FROM_DEEPLINK_NOTIFICATION"
                this.data = Uri.parse(data.deeplink)
                putExtra("type", "Deeplink")
                // notification?.body is absent for data-only messages, so the extra falls back to
                // an empty string.
                putExtra("body", message.notification?.body ?: "")
                putExtra("share_tracking_event", data.trackingEvent)
                putExtra("share_tracking_params", data.trackingParams)
                putExtra("notified", true)
            }
        
            is NotificationData.QuoteData -> Intent(
                context,
                QuotesHomeActivity::class.java,
            ).apply {
                action = "com.velmerel.reminder.ACTION_VIEW_REMOTE_QUOTE"
                // The quote text is parsed into a UserQuote here, so the receiving activity gets
                // the date and the name placeholder already split out.
                putExtra(AppConstants.notificationMessageKey, parseRemoteQuote(data.quote))
                putExtra(AppConstants.sourceKey, "Notification")
                putExtra("type", "Push")
                putExtra("body", message.notification?.body ?: "")
                putExtra("share_tracking_event", data.trackingEvent)
                putExtra("share_tracking_params", data.trackingParams)
            }
        
            is NotificationData.ShareEventData -> Intent(
                context,
                ShareEventActivity::class.java,
            ).apply {
                action = "com.velmerel.share.ACTION_OPEN_SHARE_EVENT"
                putExtra("type", "ShareEvent")
                putExtra("share_title", data.title)
                putExtra("share_message", data.message)
                putExtra("share_image_url", data.imageUrl)
                putExtra("share_tracking_event", data.trackingEvent)
                putExtra("share_tracking_params", data.trackingParams)
                // Share events take the body extra from their own message field rather than from
                // the FCM notification body.
                putExtra("body", data.message)
                putExtra("notified", true)
            }
        }.addFlags(
            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
        ).let {
            PendingIntent.getActivity(
                context,
                System.currentTimeMillis().toInt(),
                it,
                PendingIntentFlags.of(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        }
    }

    /**
     * The order of the checks decides overlapping payloads. An id of share_event wins even if
     * deeplink or quote keys are present, and a message with both deeplink and quote becomes
     * DeeplinkData. Missing share fields become empty strings, and anything matching no rule
     * throws UnsupportedOperationException.
     */
    fun toNotificationData(message: RemoteMessage): NotificationData {
        val trackingEvent = message.data["tracking_event"]
        val trackingParams = message.data["tracking_params"]
        return when {
            message.data["id"] == "share_event" -> {
                NotificationData.ShareEventData(
                    title = message.data["title"].orEmpty(),
                    message = message.data["message"].orEmpty(),
                    imageUrl = message.data["custom_image"].orEmpty(),
                    trackingEvent = trackingEvent,
                    trackingParams = trackingParams
                )
            }

            message.data.containsKey("deeplink") -> NotificationData.DeeplinkData(
                deeplink = message.data.getValue("deeplink"),
                trackingEvent = trackingEvent,
                trackingParams = trackingParams
            )

            message.data.containsKey("quote") -> NotificationData.QuoteData(
                quote = message.data.getValue("quote"),
                trackingEvent = trackingEvent,
                trackingParams = trackingParams
            )

            else -> throw UnsupportedOperationException()
        }
    }

    // The text may start with a date followed by " %% "; a name placeholder is marked as *[...]*
    private fun parseRemoteQuote(text: String): UserQuote {
        val markerRegex = Regex("(\\*\\[|]\\*)")
        val placeholderRegex = Regex("\\*\\[(.*?)]\\*")

        // Text without the separator yields one part, so no date is parsed. With the separator,
        // the first part is the date and the last part is the quote, so a middle part left by a
        // second separator is dropped.
        val parts = text.split(" %% ")
        val dateMillis = if (parts.size > 1) {
            DateUtils.parseDate(
                date = parts.first(),
                locales = LanguageManager.getLocales(),
                pattern = "EEE, d MMMM yyyy"
            )
        } else null

        val quoteText = parts.last()
        return when {
            // For "Keep going *[friend]*", the first match is "*[friend]*", the quote becomes
            // "Keep going *name*" and the placeholder value becomes "friend". Only the first
            // marked name is captured, though replace swaps every occurrence of that exact marked
            // text.
            quoteText.contains(placeholderRegex) -> {
                val placeholder = placeholderRegex.find(quoteText)?.value.orEmpty()
                val quote = quoteText.replace(placeholder, "*name*")
                val placeholderValue = placeholder.replace(markerRegex, "")
                UserQuote(
                    quote = quote,
                    placeholder = listOf(Placeholder("*name*", placeholderValue)),
                    date = dateMillis?.time ?: 0L
                )
            }

            // When there is no marked text, hasPlaceholder decides whether the stored username
            // fills *name*. An empty username leaves the placeholder list empty.
            quoteText.hasPlaceholder() -> {
                val username = UsernameStore.getUsernameOrEmpty()
                UserQuote(
                    quote = quoteText,
                    placeholder = if (username.isNotEmpty()) {
                        listOf(
                            Placeholder("*name*", username)
                        )
                    } else emptyList(),
                    date = dateMillis?.time ?: 0L
                )
            }

            else -> {
                UserQuote(
                    quote = quoteText,
                    date = dateMillis?.time ?: 0L
                )
            }
        }
    }
  
}
