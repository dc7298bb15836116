/*
 * Groups the four display strings and the Int illustration value for one game card.
 */
package journey

data class JourneyGameCardDisplay(
    val eyebrow: String,
    val title: String,
    val description: String,
    val startTitle: String,
    val illustrationRes: Int,
)
