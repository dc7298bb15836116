package shapes

/** Where a tooltip's arrow sits on the bubble, pointing at the anchor. */
enum class ArrowPosition {
    TopStart, TopCenter, TopEnd,
    BottomStart, BottomCenter, BottomEnd,
}
