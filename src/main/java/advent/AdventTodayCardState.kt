/*
 * Display values for the card that presents the current Advent day.
 */
package advent

data class AdventTodayCardState(
    val day: Int,
    val weekday: String,
    val dayOfMonth: Int,
    val verse: String,
    val reference: String,
    val thumbnail: String?,
    val isCallToAction: Boolean,
)
