/*
 * Measures every child with the parent's constraints and stacks them top to bottom, each centred
 * in the full maximum width; if their heights overflow, the first two are dropped once.
 */
package app.quiz.stats

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

internal object CenteredColumnMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        var placeables = measurables.map { it.measure(constraints) }
        // When the children are taller than allowed, the first two are left out.
        if (placeables.sumOf { it.height } > constraints.maxHeight) {
            placeables = placeables.drop(2)
        }
        // E.g. heights 100, 300, 200 against maxHeight 500: 600 overflows, 200 remains, then it is
        // clamped to the min..max range.
        val height = placeables.sumOf { it.height }.coerceIn(constraints.minHeight, constraints.maxHeight)
        return layout(
            width = constraints.maxWidth,
            height = height
        ) {
            placeCenteredChildren(placeables, constraints.maxWidth, this)
        }
    }

    private fun placeCenteredChildren(
        placeables: List<Placeable>,
        width: Int,
        scope: Placeable.PlacementScope
    ) {
        var y = 0
        // Children sit flush as y grows by each height; width 400 and child 240 put x at 80.
        placeables.forEach { placeable ->
            val x = (width - placeable.width) / 2
            with(scope) {
                placeable.place(x, y)
            }
            y += placeable.height
        }
    }
}
