/*
 * Kinds of user event, each paired with its lowercase string form, for example QuoteCollection
 * with "quote_collection".
 */
package com.velmerel.room.user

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
