package app.view.components

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * With centerX 200, width 80 and offsetPx 8, left variants give x 128 and right variants give x
 * 272.
 */
class TooltipPositionProvider(private val tooltipAlignment: AnchorPosition, private val offsetPx: Int): PopupPositionProvider {
    private val providerName = "TooltipPositionProvider"

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: Long,
        layoutDirection: LayoutDirection,
        popupContentSize: Long
    ): Long {
        // Width is packed in the high 32 bits, height in the low 32 bits.
        val popupContentWidth = (popupContentSize shr 32).toInt()
        val popupContentHeight = (popupContentSize and 0xFFFFFFFFL).toInt()

        when(tooltipAlignment) {
            AnchorPosition.BottomLeft -> {
                val centerX = IntOffset.i(anchorBounds.e())

                val x = centerX - popupContentWidth + offsetPx
                val y = anchorBounds.d()
                // y is masked so that a negative value cannot sign-extend over x in the high 32
                // bits. Unmasked, y = -5 would set every high bit.
                return IntOffset.d((x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL))
            }
            AnchorPosition.BottomRight -> {
                val centerX = IntOffset.i(anchorBounds.e())

                val x = centerX + popupContentWidth - offsetPx
                val y = anchorBounds.d()
                return IntOffset.d((x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL))
            }
            AnchorPosition.BottomCenter -> {
                val halfContentWidthAsFloat = popupContentWidth / 2.0f
                val centerX = IntOffset.i(anchorBounds.e())
                // Halving in float and then calling toInt truncates, so centerX 100 and width 51
                // give x 74.
                val xPosition = (centerX - halfContentWidthAsFloat).toInt()

                val x = xPosition
                val y = anchorBounds.d()
                return IntOffset.d((x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL))
            }
            AnchorPosition.TopCenter -> {
                val halfContentWidthAsFloat = popupContentWidth / 2.0f
                val centerX = IntOffset.i(anchorBounds.e())
                val xPosition = (centerX - halfContentWidthAsFloat).toInt()

                val x = xPosition
                // Subtracting the height makes the popup end exactly at this y value.
                val y = anchorBounds.j() - popupContentHeight
                return IntOffset.d((x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL))
            }
            AnchorPosition.TopLeft -> {
                val centerX = IntOffset.i(anchorBounds.e())

                val x = centerX - popupContentWidth + offsetPx
                val y = anchorBounds.j() - popupContentHeight
                return IntOffset.d((x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL))
            }
            AnchorPosition.TopRight -> {
                val centerX = IntOffset.i(anchorBounds.e())

                val x = centerX + popupContentWidth - offsetPx
                val y = anchorBounds.j() - popupContentHeight
                return IntOffset.d((x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL))
            }
        }
    }
}
