/*
 * A pinned quote that stays valid for 24 hours after pinnedAt. Every check takes the current time
 * as a parameter.
 */
package app.widgets

import java.util.concurrent.TimeUnit

data class WidgetPin(
    val quoteId: String,
    val text: String,
    val pinnedAt: Long
) {
    fun getExpiresAt(): Long = pinnedAt + EXPIRY_MILLIS

    /**
     * The check is strict, so at exactly pinnedAt + 24h the pin is already invalid.
     */
    fun isValidAt(now: Long): Boolean = now < getExpiresAt()

    /**
     * Example: with 90 minutes left, the result is 2; with 1 ms left, it is 1.
     */
    fun getHoursRemaining(now: Long = System.currentTimeMillis()): Int {
        val remaining = getExpiresAt() - now
        if (remaining <= 0L) return 0
        val hours = TimeUnit.HOURS.toMillis(1L)
        // Rounds up to whole hours, never below one while the pin is active
        return ((remaining + hours - 1L) / hours).toInt().coerceAtLeast(1)
    }

    companion object {
        private val EXPIRY_MILLIS = TimeUnit.HOURS.toMillis(24L)
    }
}
