/*
 * Draws a tappable speech-bubble label that bobs up and down over time. The composable reads
 * colors and stroke width from the theme and shifts its box by a sine of the animation clock. It
 * hands the painting of the shape to drawBubble, which runs behind the padded text. drawBubble
 * joins a rounded body and a downward triangular tail into one outline, so the fill and the border
 * follow a single shape.
 */
package journey

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.sin
import app.theme.AppTheme

val BUBBLE_MIN_WIDTH: Dp = 42.dp
val BUBBLE_MAX_WIDTH: Dp = 62.dp

@Composable
fun JourneyStartBubble(title: String, onTap: () -> Unit, modifier: Modifier = Modifier) {
    val t = rememberAnimationClock()
    val colorScheme = AppTheme.colorScheme
    val typography = AppTheme.typography
    val fillColor = colorScheme.primary
    val borderColor = colorScheme.onPrimary
    val strokeWidth = JourneyDefaults.strokeWidth

    // The graphicsLayer offset moves only the drawing, not the layout, within ±3dp. drawBehind
    // comes before padding, so the bubble covers the padded area. The 16dp bottom padding keeps
    // the text above the 8dp tail. With indication set to null, a tap shows no ripple.
    Box(
        modifier = modifier
            .graphicsLayer { translationY = sin(t * 2.2f) * 3.dp.toPx() }
            .testTag("journey.start")
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onTap,
            )
            .drawBehind { drawBubble(fillColor, borderColor, strokeWidth, this) }
            .padding(start = 14.dp, top = 8.dp, end = 13.dp, bottom = 16.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            title,
            color = colorScheme.text,
            style = typography.labelLarge.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.sp,
            ),
        )
    }
}

/**
 * Everything is sized from the draw scope's size, so the shape follows whatever size the text and
 * padding give the box.
 */
private fun drawBubble(fillColor: Color, borderColor: Color, strokeWidth: Dp, drawScope: DrawScope) {
    with(drawScope) {
        val tailHeight = 8.dp.toPx()
        val tailWidth = 16.dp.toPx()
        val cornerRadius = 12.dp.toPx()

        val bubblePath = Path().apply {
            // The body stops tailHeight above the bottom, leaving that strip for the tail.
            val bubbleRect = RoundRect(
                left = 0f,
                top = 0f,
                right = drawScope.size.width,
                bottom = drawScope.size.height - tailHeight,
                cornerRadius = CornerRadius(cornerRadius, cornerRadius),
            )
            addRoundRect(bubbleRect)
        }

        // Tail
        val tailPath = Path().apply {
            val tailCx = drawScope.size.width / 2f
            val tailHalf = tailWidth / 2f
            // The tail starts 2dp above the body's bottom edge so the two shapes overlap. At
            // density 1 with height 50, the body ends at 42, the tail top is at 40 and the tip is
            // at 50.
            val tailTop = drawScope.size.height - tailHeight - 2.dp.toPx()
            val tailBottom = drawScope.size.height
            moveTo(tailCx - tailHalf, tailTop)
            lineTo(tailCx + tailHalf, tailTop)
            lineTo(tailCx, tailBottom)
            close()
        }

        // Body and tail merged into a single outline
        val path = Path().apply {
            // The union removes the body's bottom edge across the tail base, so the stroke draws
            // no line there.
            op(bubblePath, tailPath, PathOperation.Union)
        }

        // Fill
        drawScope.drawPath(path, color = fillColor)
        // Stroke
        drawScope.drawPath(path, color = borderColor, style = Stroke(width = strokeWidth.toPx()))
    }
}
