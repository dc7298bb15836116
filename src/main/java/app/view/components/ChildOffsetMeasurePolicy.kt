package app.view.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Places the first child after a swatch-sized offset, or at the start
 * when the child and the offset together do not fit the max width.
 */
private class ChildOffsetMeasurePolicy : MeasurePolicy {
    companion object {
        /**
         * The policy holds no state, so one instance is shared.
         */
        val instance = ChildOffsetMeasurePolicy()
    }

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // The child gets an unbounded max width so its natural width can be compared with the
        // offset. The child may then be wider than the layout.
        val placeable = measurables.first().measure(
            constraints.copy(minWidth = 0, maxWidth = Int.MAX_VALUE)
        )
        val swatchWidth = getSwatchSize().roundToPx()
        val width = constraints.maxWidth
        // For example, with maxWidth 300 and swatch 24, a 280-wide child needs 304, which is over
        // 300, so it starts at 0.
        val offsetX = if (placeable.width + swatchWidth > width) { 0 } else { swatchWidth }

        return layout(width, placeable.height) {
            placeable.placeRelative(offsetX, 0)
        }
    }
}

/** The width of a color swatch of the skin picker. */
private fun getSwatchSize(): Dp = 24.dp
