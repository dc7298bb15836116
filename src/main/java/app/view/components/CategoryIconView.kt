/*
 * Draws a topic's path as a rounded stroke in the theme accent color. The path is built once per
 * icon and scaled from a 24-unit grid to fit the canvas, while the stroke width is kept at the
 * theme size on screen.
 */
package app.view.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.Dp
import app.theme.AppTheme

@Composable
fun IamCategoryIconView(
    icon: AffirmationTopic,
    modifier: Modifier = Modifier,
    size: Dp = AppTheme.dimensions.iconSize
) {
    val color = AppTheme.colorScheme.accent
    val strokeWidth = AppTheme.dimensions.iconStroke

    // Keyed on icon, so the path is rebuilt only when the topic changes and not on every
    // recomposition.
    val cachedPath = remember(icon) { icon.buildPath() }

    Canvas(
        modifier = modifier.size(size)
    ) {
        // Icon paths are defined on a 24x24 grid.
        val scaleFactor = minOf(this.size.width, this.size.height) / 24f

        // The pivot at the origin keeps the scaled icon anchored at the top-left corner.
        withTransform({ scale(scaleFactor, scaleFactor, pivot = Offset.Zero) }) {
            drawPath(
                path = cachedPath,
                color = color,
                style = Stroke(
                    width = strokeWidth.toPx() / scaleFactor,
                    cap = StrokeCap.Round,
                    join = StrokeJoin.Round
                )
            )
        }
    }
}
