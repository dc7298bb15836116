package com.velmerel.interruptions.model

/** The user action that asks whether an interruption should show; value is its analytics name. */
enum class AnalyticsEvent(val value: String) {
    Swipe("swipe"),
    QuoteFavorited("quote_favorited"),
    QuoteSaved("quote_saved"),
    PronounceTapped("pronounce_tapped"),
}
