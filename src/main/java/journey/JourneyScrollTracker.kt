package journey

/**
 * Scroll facts of the journey board kept across passes without recomposing: position, direction,
 * viewport height and the tiles that last ticked.
 */
internal class JourneyScrollTracker {
    var scrollOffset: Float = 0f
    var viewportHeight: Float = 0f
    var isScrollingDown: Boolean = true
    var isPrimed: Boolean = false
    var lastTickOffset: Float = 0f
    var tickMutedUntil: Long = 0L
    val visibleTiles: MutableSet<Int> = HashSet()
}
