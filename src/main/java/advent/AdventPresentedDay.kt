/*
 * A day shown to the user, with an opening-celebration flag and token.
 */
package advent

import com.velmerel.advent.AdventDay

data class AdventPresentedDay(
    val content: AdventDay,
    val celebratesOpening: Boolean,
    val token: Long,
)
