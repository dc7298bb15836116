/*
 * Builds the notification shown for an FCM message. The title and body come from the first present
 * source in a fixed order, and the payload is classified through NotificationUtils with a quote
 * fallback. A receive event is logged when posting is allowed, and the tap action comes from
 * NotificationUtils.createPendingIntent. The companion's jsonToMap is a standalone helper that
 * parses a JSON object string into a map.
 */
package app.notification2

import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.resources.StringIds
import app.resources.StringRes
import com.google.firebase.messaging.RemoteMessage
import com.velmerel.managers.AnalyticsManager
import app.notify.NotificationChannels
import app.notify.NotificationHelper
import org.json.JSONObject

class RemoteNotification(
    private val remoteMessage: RemoteMessage
) : NotificationBuilder {

    @SuppressLint("LaunchActivityFromNotification")
    override fun createNotification(context: Context, manager: NotificationManagerCompat): Notification {
        val title = getTitle(remoteMessage, context)
        val body = getBody(remoteMessage, context)
        
        // A payload that toNotificationData rejects, or whose getValue lookup fails, becomes a
        // QuoteData holding the default body text. That way the notification still gets a tap
        // action, and the text goes through parseRemoteQuote like any other quote.
        val data = runCatching {
            NotificationUtils.toNotificationData(remoteMessage)
        }.getOrElse {
            NotificationData.QuoteData(context.getString(StringRes.defaultNotificationBody), null, null)
        }


        // The event is sent only when canPostNotifications reports true, so notifications the user
        // has blocked are not counted as received.
        if (NotificationHelper.canPostNotifications(context)) {
            AnalyticsManager.registerAction(
                action = "Receive remote notification",
                params = mapOf(
                    "type" to NotificationUtils.typeLabel(data),
                    "Body" to body
                )
            )
        }

        val channel = NotificationChannels.buildChannel(NotificationChannels.remoteChannel, manager)
        return NotificationCompat.Builder(context, channel.id).apply {
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            setSmallIcon(StringIds.notificationIcon)
            setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            setContentTitle(title)
            setContentIntent(NotificationUtils.createPendingIntent(data, context, remoteMessage))
            setAutoCancel(true)
            // This builder uses default priority, while the other builders in this package use
            // high priority.
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setStyle(NotificationCompat.BigTextStyle().bigText(body))
            setContentText(body)
        }.build()
    }

    private fun getBody(remoteMessage: RemoteMessage, context: Context): String {
        // Priority 1: data fields
        return remoteMessage.data["notification_body"]
        // Priority 2: notification payload
            ?: remoteMessage.notification?.body
        // Priority 3: data message field
            ?: remoteMessage.data["message"]
        // Priority 4: Default fallback
            ?: context.getString(StringRes.defaultNotificationBody)
    }

    private fun getTitle(remoteMessage: RemoteMessage, context: Context): String {
        // Priority 1: data fields
        return remoteMessage.data["notification_title"]
        // Priority 2: notification payload
            ?: remoteMessage.notification?.title
        // Priority 3: data title field
            ?: remoteMessage.data["title"]
        // Priority 4: Default fallback
            ?: context.getString(StringRes.defaultNotificationTitle)
    }

    companion object {
        // Parses a JSON object string into a map; blank or invalid input gives an empty map
        fun jsonToMap(json: String?): Map<String, Any?> {
            val text = json?.trim().orEmpty()
            if (text.isEmpty()) return emptyMap()
            // runCatching also covers the JSONException thrown for a string that is not a JSON
            // object, such as an array.
            return runCatching {
                val jsonObject = JSONObject(text)
                buildMap<String, Any?> {
                    val keys = jsonObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // opt returns the raw value. Nested objects and arrays stay as JSONObject
                        // or JSONArray, and a JSON null arrives as JSONObject.NULL rather than a
                        // Kotlin null.
                        put(key, jsonObject.opt(key))
                    }
                }
            }.getOrDefault(emptyMap())
        }
    }
}
