/*
 * Derives string keys per source; cacheKey hashes the key plus sorted, comma-joined categories.
 */
package app.content.model

import app.utils.sha256Hex

fun FeedSource.toKey(): String = when (this) {
    is FeedSource.MainFeed -> "mainFeed"
    is FeedSource.Onboarding -> "onboarding"
}

/**
 * Sorting makes ["b","a"] and ["a","b"] both give "a,b".
 */
fun FeedSource.joinCategories(): String = categories.sorted().joinToString(",")

fun FeedSource.cacheKey(): String = sha256Hex(key + joinCategories())
