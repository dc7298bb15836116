/*
 * Event kinds, each holding a fixed snake_case string in its serialized property.
 */
package com.velmerel.room.sync

import androidx.annotation.Keep

@Keep
enum class EventType(val serialized: String) {
    Favorite("favorite"),
    Own("own"),
    Read("read"),
    Collection("collection"),
    QuoteCollection("quote_collection"),
    Share("share")
}
