/*
 * Decides whether enough days have passed since lastSeen. The required gap grows with the days
 * since firstSeen, and a null interval always passes.
 */
package retention.state

import app.utils.DateUtils
import java.util.Date

interface IntervalRule {

    fun evaluate(interval: DateIntervalState?, reference: Date = Date()): Boolean

    companion object {
        val rule: IntervalRule = object : IntervalRule {
            override fun evaluate(interval: DateIntervalState?, reference: Date): Boolean {
                interval ?: return true
                val dayGap = DateUtils.daysBetween(interval.firstSeen, reference)
                // Example: firstSeen 5 days before reference gives a target of 3, so lastSeen 2
                // days ago fails and 3 days ago passes. A gap of 0 or more than 7 days needs 7.
                val targetGap = when (dayGap) {
                    in 1..2 -> 1
                    in 3..7 -> 3
                    else -> 7
                }

                val lastGap = DateUtils.daysBetween(interval.lastSeen, reference)
                return lastGap >= targetGap
            }
        }

        /** The standard spacing rule. */
        fun create(): IntervalRule = rule
    }
}
