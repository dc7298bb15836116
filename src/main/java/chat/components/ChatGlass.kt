/*
 * Builds the shared glass look for chat surfaces. glassModifier clips content to a shape, fills it
 * with a colour and draws a one-dp border. The border's gradient comes from strokeBrush, which
 * fades the theme outline colour.
 */
package chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

object ChatGlass {
    @Composable
    fun glassModifier(shape: Shape, color: Color): Modifier {
        // Clip comes first so everything drawn later in the chain, including any click ripple
        // added after it, stays inside the shape.
        return Modifier
            .clip(shape)
            .background(color, shape)
            .border(1.dp, strokeBrush(), shape)
    }

    @Composable
    fun strokeBrush(): Brush {
        val colors = AppTheme.colorScheme
        val outline = colors.outline
        // With no start or end offsets, the gradient runs corner to corner across the bounds,
        // fading from 0.4 to 0.05 alpha.
        return Brush.linearGradient(
            listOf(
                outline.copy(alpha = 0.4f),
                outline.copy(alpha = 0.2f),
                outline.copy(alpha = 0.05f),
            ),
        )
    }
}
