package app.subscription

import java.time.Instant

/**
 * Reads a backend time: a number is taken as epoch milliseconds, anything else as an ISO-8601
 * instant. Null, blank or unparsable input gives null.
 */
fun parseEpochMillis(value: String?): Long? {
    val text = value?.trim().orEmpty()
    if (text.isEmpty()) return null
    text.toLongOrNull()?.let { return it }
    return runCatching { Instant.parse(text).toEpochMilli() }.getOrNull()
}
