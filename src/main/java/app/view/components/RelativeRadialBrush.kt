/*
 * Describes a circle centred on a fixed point. Its radius is scale times the distance from that
 * point to the farthest corner of the bounds, so a scale of 1 always covers the whole area and
 * smaller values cover only part of it.
 */
package app.view.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal class RelativeRadialBrush(
    private val center: Offset,
    private val scale: Float
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // Distance from the center to the farthest corner of the bounds
        val distance = listOf(
            Offset.Zero,
            Offset(size.width, 0f),
            Offset(0f, size.height),
            Offset(size.width, size.height)
        ).maxOf { (it - center).getDistance() }

        val radius = distance * scale

        // A square with sides of 2 × radius and a corner radius equal to radius is a circle. For
        // example, 100×100 bounds with centre (0,0) and scale 0.5 give a distance of about 141.4
        // and a radius of about 70.7.
        return Outline.Rounded(
            RoundRect(
                rect = Rect(center, radius),
                cornerRadius = CornerRadius(radius, radius)
            )
        )
    }

}
