/*
 * Maps the app theme onto an AdventPalette, draws a four-pointed sparkle on a Canvas through
 * sparklePath and offsetPoint, and provides two cubic easing curves that clamp their input to
 * 0..1.
 */
package advent

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.Dp
import app.theme.AppTheme
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

@Composable
fun rememberAdventPalette(): AdventPalette = adventPalette()

@Composable
fun adventPalette(): AdventPalette {
    val scheme = AppTheme.colorScheme
    // Base and cream both take the background colour; isDark treats any background with luminance
    // under 0.5 as dark.
    return AdventPalette(
        base = scheme.background,
        cream = scheme.background,
        subtle = scheme.dateInk,
        gold = scheme.sparkle,
        brown = scheme.flameDark,
        ink = scheme.cardText,
        card = scheme.cardBackground,
        cardStroke = scheme.cardBorder,
        isDark = scheme.background.luminance() < 0.5f,
    )
}

@Composable
fun AdventSparkle(color: Color, sizeDp: Dp, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier.size(sizeDp)) {
        // Half the width is the tip radius, so the left and right tips touch the edges of the
        // square canvas.
        val outer = size.width / 2f
        val path = sparklePath(center, outer)
        drawPath(path = path, color = color)
    }
}

// Four-pointed star whose edges bend inwards through points at innerRatio of the outer radius.
fun sparklePath(center: Offset, outer: Float, innerRatio: Float = 0.26f): Path {
    val path = Path()
    // With y growing downward, -PI/2 puts the first tip straight above the centre.
    var angle = -PI / 2
    val first = offsetPoint(center, angle, outer)
    path.moveTo(first.x, first.y)
    repeat(4) {
        // The control point sits halfway between two tips at the inner radius; with outer 20 and
        // ratio 0.26 it is 5.2 from the centre.
        val bend = offsetPoint(center, angle + PI / 4, outer * innerRatio)
        angle += PI / 2
        val tip = offsetPoint(center, angle, outer)
        path.quadraticTo(bend.x, bend.y, tip.x, tip.y)
    }
    path.close()
    return path
}

private fun offsetPoint(center: Offset, angle: Double, radius: Float): Offset =
    Offset(center.x + (cos(angle) * radius).toFloat(), center.y + (sin(angle) * radius).toFloat())

fun easeInOutCubic(t: Double): Double {
    val x = t.coerceIn(0.0, 1.0)
    // Both branches meet at 0.5: 4 · 0.125 = 0.5 and 1 - 1/2 = 0.5.
    return if (x < 0.5) 4 * x * x * x else 1 - (-2 * x + 2).pow(3) / 2.0
}

fun easeOutCubic(t: Double): Double = 1 - (1 - t.coerceIn(0.0, 1.0)).pow(3)
