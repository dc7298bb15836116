/*
 * Draws a dashed curve through the given tile centres and clips it around the tiles. Each
 * neighbouring pair of centres is joined by a cubic whose two control points sit at the pair's mid
 * height, which gives an S bend. Every point is moved down by topPad plus 8dp. The clip is an
 * even-odd path made of the canvas rectangle plus one side path per centre, so areas covered by
 * both the rectangle and a side path are left out of the drawing.
 */
package journey

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.PathFillType

/** Draws the dotted S-curve trail connecting one game tile to the next. */
@Composable
fun JourneyTrail(
    centers: List<Offset>,
    scrollOffset: Float,
    tileSize: Float,
    topPad: Float,
    modifier: Modifier = Modifier,
) {
    val dotColor = AppTheme.colorScheme.trail
    Canvas(modifier) { drawTrail(centers, topPad, scrollOffset, tileSize, dotColor) }
}

private fun DrawScope.drawTrail(
    centers: List<Offset>,
    topPad: Float,
    scrollOffset: Float,
    tileSize: Float,
    dotColor: Color,
) {
    // With fewer than two centres there is no segment to draw.
    if (centers.size < 2) return
    val trailY = topPad + 8.dp.toPx()
    val path = Path().apply {
        moveTo(centers[0].x, centers[0].y + trailY)
        for (i in 1 until centers.size) {
            val prev = centers[i - 1]; val cur = centers[i]
            // Example: for centres at y 0 and 100 with trailY 20, both control points sit at y 70
            // and the segment ends at y 120.
            val midY = (prev.y + cur.y) / 2f + trailY
            cubicTo(prev.x, midY, cur.x, midY, cur.x, cur.y + trailY)
        }
    }
    // Clip region: the canvas bounds plus each tile's side path, placed around the tile center.
    val clipPad = 6.dp.toPx()
    val clip = Path().apply {
        fillType = PathFillType.EvenOdd
        addRect(Rect(0f, 0f, size.width, size.height))
        val cw = scrollOffset + clipPad
        // Each side-path box is scrollOffset + 6dp wide and is centred horizontally on the tile.
        // Its top sits (tileSize + 6dp) / 2 above the centre.
        val ch = tileSize + topPad + clipPad
        centers.forEach { c -> addPath(sidePath(Size(cw, ch), topPad), Offset(c.x - cw / 2f, c.y - (tileSize + clipPad) / 2f)) }
    }
    clipPath(clip, ClipOp.Intersect) {
        // Dashes are 7dp on and 9dp off, 2.5dp wide, with round caps.
        drawPath(path, dotColor, style = Stroke(2.5.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Miter, pathEffect = PathEffect.dashPathEffect(floatArrayOf(7.dp.toPx(), 9.dp.toPx()), 0f)))
    }
}
