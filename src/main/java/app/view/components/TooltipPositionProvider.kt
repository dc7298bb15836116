/*
 * Places a tooltip popup below or above its anchor, centred on the anchor's centre or extending
 * left or right of it by offsetPx. For the top variants, the popup's bottom edge touches the
 * anchor's top edge, and for the bottom variants its top edge touches the anchor's bottom edge.
 */
package app.view.components

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * With centerX 200, width 80 and offsetPx 8, left variants give x 128 and right variants give x
 * 192.
 */
class TooltipPositionProvider(private val tooltipAlignment: AnchorPosition, private val offsetPx: Int): PopupPositionProvider {
    private val providerName = "TooltipPositionProvider"

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val popupContentWidth = popupContentSize.width
        val popupContentHeight = popupContentSize.height

        // The layout direction and window size are ignored, so the popup is not flipped for
        // right-to-left layouts or kept inside the window.
        when(tooltipAlignment) {
            AnchorPosition.BottomLeft -> {
                val centerX = anchorBounds.center.x

                val x = centerX - popupContentWidth + offsetPx
                val y = anchorBounds.bottom
                return IntOffset(x, y)
            }
            AnchorPosition.BottomRight -> {
                val centerX = anchorBounds.center.x

                val x = centerX - offsetPx
                val y = anchorBounds.bottom
                return IntOffset(x, y)
            }
            AnchorPosition.BottomCenter -> {
                // Example: with centerX 200 and width 81, half the width is 40.5, giving 159.5,
                // which toInt truncates to 159.
                val halfContentWidthAsFloat = popupContentWidth / 2.0f
                val centerX = anchorBounds.center.x
                val xPosition = (centerX - halfContentWidthAsFloat).toInt()

                val x = xPosition
                val y = anchorBounds.bottom
                return IntOffset(x, y)
            }
            AnchorPosition.TopCenter -> {
                val halfContentWidthAsFloat = popupContentWidth / 2.0f
                val centerX = anchorBounds.center.x
                val xPosition = (centerX - halfContentWidthAsFloat).toInt()

                val x = xPosition
                // Example: with an anchor top of 300 and a popup height of 50, y is 250, so the
                // popup ends exactly at the anchor's top edge.
                val y = anchorBounds.top - popupContentHeight
                return IntOffset(x, y)
            }
            AnchorPosition.TopLeft -> {
                val centerX = anchorBounds.center.x

                val x = centerX - popupContentWidth + offsetPx
                val y = anchorBounds.top - popupContentHeight
                return IntOffset(x, y)
            }
            AnchorPosition.TopRight -> {
                val centerX = anchorBounds.center.x

                val x = centerX - offsetPx
                val y = anchorBounds.top - popupContentHeight
                return IntOffset(x, y)
            }
        }
    }
}
