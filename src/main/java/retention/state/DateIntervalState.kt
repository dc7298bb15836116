/*
 * Pairs the first and last dates that a spacing rule measures from.
 */
package retention.state

import java.util.Date

data class DateIntervalState(
    val firstSeen: Date,
    val lastSeen: Date,
)
