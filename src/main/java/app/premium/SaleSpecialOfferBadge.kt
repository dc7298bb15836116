/*
 * Draws a sale badge as a rotated, enlarged image with two centred text lines on top, the text
 * turned the other way. Each text line runs its own fitting loop: every layout that overflows
 * lowers its font scale and triggers another layout, and the line is drawn only once a pass fits
 * or the scale reaches its floor.
 */
package app.premium

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.theme.AppTheme

@Composable
fun SaleSpecialOfferBadge(
    discountText: String,
    foreverText: String,
    modifier: Modifier = Modifier,
) {
    // size with a single value makes the badge a 360 by 360 dp square; both layers are centred in
    // it.
    Box(
        modifier = modifier.size(badgeWidth),
        contentAlignment = Alignment.Center,
    ) {
        // graphicsLayer changes only how the image is drawn, not its measured size, so the rotated
        // and scaled image can reach past the badge bounds without moving the text.
        Box(
            modifier = Modifier.graphicsLayer {
                rotationZ = 49f
                scaleX = 1.25f
                scaleY = 1.25f
                translationX = 10.dp.toPx()
                translationY = 18.dp.toPx()
            },
            contentAlignment = Alignment.Center,
        ) {
            // Decorative, so it has no content description; it is laid out at 310 dp square before
            // the layer transform.
            Image(
                painter = painterResource(R.drawable.sale_offer_badge),
                contentDescription = null,
                modifier = Modifier.size(badgeHeight),
            )
        }

        // The 110 dp width is the room each text line has to fit in; the offset places the column
        // in layout, then the layer rotates it about its centre.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .width(110.dp)
                .offset(
                    x = (-28).dp,
                    y = 5.dp,
                )
                .graphicsLayer { rotationZ = -70f },
        ) {
            BadgeShrinkText(
                text = discountText,
                style = AppTheme.typography.headline.copy(fontSize = 26.sp),
                color = badgeColor,
            )
            BadgeShrinkText(
                text = foreverText,
                style = AppTheme.typography.headline.copy(
                    fontSize = 14.sp,
                    letterSpacing = 1.sp,
                ),
                color = badgeColor.copy(alpha = 0.55f),
            )
        }
    }
}

// Shrinks the font step by step until the text fits on one line; it stays hidden until then.
@Composable
private fun BadgeShrinkText(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // Keyed on the text, so a new string starts again at full size and hidden.
    var scale by remember(text) { mutableFloatStateOf(1f) }
    var visible by remember(text) { mutableStateOf(false) }
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .drawWithContent {
                // Layout still runs while hidden, so each shrink pass is measured without being
                // shown.
                if (visible) {
                    drawContent()
                }
            },
        color = color,
        fontSize = style.fontSize * scale,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Clip,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { textLayout ->
            if (textLayout.hasVisualOverflow && scale > 0.35f) {
                // For example, 26 sp steps down by 1.3 sp per pass and stops at the floor of 9.1
                // sp.
                scale = (scale - 0.05f).coerceAtLeast(0.35f)
            } else {
                // Also reached at the floor while still overflowing; the text is then shown
                // clipped.
                visible = true
            }
        },
        style = style,
    )
}

private val badgeWidth = 360.dp
private val badgeHeight = 310.dp
private val badgeColor = Color(0xFF161616)
