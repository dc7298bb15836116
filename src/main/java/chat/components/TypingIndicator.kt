/*
 * Shows a "someone is typing" bubble: three dots in a glass rounded box at the start edge. A
 * single infinite transition drives one float animation per dot. Each dot moves between 0 and -6
 * and back, starting at a different time. The offset only shifts where each dot is drawn, so the
 * bubble keeps a fixed size while the dots move.
 */
package chat.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
fun TypingIndicator() {
    // Remembered, so the three child animations keep running across recompositions instead of
    // restarting.
    val transition = rememberInfiniteTransition(label = "typing")

    val appearance = AppTheme.colorScheme
    val dotsColor = appearance.onSurfaceVariant
    val shape = RoundedCornerShape(22.dp)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                end = 64.dp,
                top = 4.dp,
                bottom = 4.dp,
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Padding follows the glass modifier, so the dots sit 16dp/12dp inside the tinted
        // background.
        Row(
            modifier = ChatGlass.glassModifier(shape, appearance.surface)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Dots start 0, 150 and 300 ms apart. The delay is part of the tween, so it repeats on
            // every sweep: dot i takes 400 + 150·i ms each way, with Reverse sending it back after
            // each sweep.
            for (i in 0 until 3) {
                // Each dot bounces with a staggered delay
                val dotOffset by transition.animateFloat(
                    initialValue = 0f,
                    targetValue = -6f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(400, delayMillis = i * 150),
                        repeatMode = RepeatMode.Reverse,
                    ),
                    label = "dot_$i",
                )
                // The offset value is used as dp, so -6 lifts a dot 6dp upward. offset shifts only
                // the drawing, not the 8dp layout size, so the Row never resizes.
                Box(
                    modifier = Modifier
                        .size(8.dp)
                        .offset(y = dotOffset.dp)
                        .background(dotsColor, CircleShape),
                )
            }
        }
    }
}
