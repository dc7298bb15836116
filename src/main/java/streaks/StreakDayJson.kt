/*
 * Holds one serializable streak day as a Long date and a type string.
 */
package streaks

import kotlinx.serialization.Serializable

@Serializable
data class StreakDayJson(
    val date: Long,
    val type: String,
)
