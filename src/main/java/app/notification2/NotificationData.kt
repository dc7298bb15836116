/*
 * Models the three kinds of remote push payload. Because the interface is sealed, each when over
 * it in NotificationUtils is exhaustive without an else. Each case carries an optional tracking
 * event and tracking params.
 */
package app.notification2

sealed interface NotificationData {
    class QuoteData(
        val quote: String,
        val trackingEvent: String?,
        val trackingParams: String?
    ) : NotificationData

    class DeeplinkData(
        val deeplink: String,
        val trackingEvent: String?,
        val trackingParams: String?
    ): NotificationData

    class ShareEventData(
        val title: String,
        val message: String,
        val imageUrl: String,
        val trackingEvent: String?,
        val trackingParams: String?
    ) : NotificationData
}
