package com.velmerel.managers

import java.util.concurrent.TimeUnit

/** Count attempts within the last 60 minutes. */
internal fun isLimitReached(attempts: List<Long>, now: Long, limit: Int = 5): Boolean {
    val windowStart = now - ONE_HOUR_MILLIS
    // The window is (now − 1h, now]. With now = 3,600,000, an attempt at 0 is excluded and one at
    // 1 counts.
    return attempts.count { it > windowStart && it <= now } >= limit
}

/** Keep only attempts within the trailing window. */
internal fun filterAttemptsInWindow(
    attempts: List<Long>,
    now: Long,
    windowMillis: Long = ONE_HOUR_MILLIS,
): List<Long> {
    val windowStart = now - windowMillis
    return attempts.filter { it > windowStart && it <= now }
}

private val ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1)
