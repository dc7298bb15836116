/*
 * Compose modifier helpers for the app's themed ripple, raised pill cards, a blur for locked
 * content, a press-scale animation and colored shadows. The ripple and press effects go through
 * composed because they need remembered state and theme values. The public shortcuts such as
 * bounceClick are built from those pieces.
 */
package app.view.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.managers.SettingsManager
import app.theme.AppTheme

fun Modifier.themedClickable(
    onClick: () -> Unit = { },
    enabled: Boolean = true,
    rippleRadius: Dp = Dp.Unspecified
): Modifier = composed {
    // composed allows remember and theme reads inside a modifier factory that is not itself
    // composable.
    themedClickableComposed(rippleRadius, enabled, onClick)
}


@Composable
private fun Modifier.themedClickableComposed(
    rippleRadius: Dp,
    enabled: Boolean,
    onClick: () -> Unit
): Modifier {
    val indication = ripple(
        radius = rippleRadius,
        color = AppTheme.colorScheme.accent
    )
    // Each modified element gets its own remembered interaction source, so ripple state survives
    // recomposition.
    val interactionSource = remember { MutableInteractionSource() }

    return this.clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        role = Role.Button,
        onClick = onClick
    )
}

@Composable
fun Modifier.flashcardsVocabularyPillCard(): Modifier {
    val shape = AppTheme.shapes.pill
    val edgeColor = AppTheme.colorScheme.pillBorder
    val depth = AppTheme.borders.depth

    return this
        // Reserves extra height below the content for the raised edge.
        .layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            // The height grows by the depth, so 40 px content with a 4 px depth takes 44 px, and
            // the content stays at the top.
            layout(placeable.width, placeable.height + depth.roundToPx()) {
                placeable.place(0, 0)
            }
        }
        // Draws the shape extended downwards by the depth, giving a raised look.
        .drawBehind {
            // The drawBehind size is the content size, so the outline reaches into the reserved
            // band. The border and background below cover only the content height, which leaves a
            // strip of edge color showing underneath.
            drawOutline(
                outline = shape.createOutline(
                    size.copy(height = size.height + depth.toPx()),
                    layoutDirection,
                    this
                ),
                color = edgeColor
            )
        }
        .border(AppTheme.borders.width, edgeColor, shape)
        .background(AppTheme.colorScheme.pillBackground, shape)
        .clip(shape)
}

fun Modifier.lockContent(blurRadius: Dp = 6.dp): Modifier =
    composed { lockedBlurComposed(blurRadius) }

@Composable
private fun Modifier.lockedBlurComposed(blurRadius: Dp): Modifier {
    // When content is unlocked the radius is 0 dp, and no blur is applied.
    val radius = if (SettingsManager.isContentUnlocked()) 0.dp else blurRadius
    return this.blur(radius)
}

fun Modifier.pressScale(pressedScale: Float = 0.97f): Modifier =
    composed { pressScaleComposed(pressedScale) }

@Composable
private fun Modifier.pressScaleComposed(pressedScale: Float): Modifier {
    // Press state is local to each modified element.
    var pressed by remember { mutableStateOf(false) }

    // Animates between 1 and pressedScale, so a pressed element shrinks to 97% by default and
    // springs back on release.
    val scale by animateFloatAsState(
        targetValue = if (pressed) pressedScale else 1f,
        animationSpec = spring(
            dampingRatio = 0.7f,
            stiffness = 632f
        ),
        label = "pressScale"
    )

    return this
        .graphicsLayer { scaleX = scale; scaleY = scale }
        // Tracks press state without consuming the events, so inner clickables still work.
        .pointerInput(Unit) {
            awaitEachGesture {
                // The Initial pass with requireUnconsumed false sees the press before any children
                // do, even when they consume it.
                awaitFirstDown(false, PointerEventPass.Initial)
                pressed = true
                // This returns on release and also on cancellation, so pressed is reset in either
                // case.
                waitForUpOrCancellation(PointerEventPass.Initial)
                pressed = false
            }
        }
}

/**
 * The app's clickable: a themed ripple on tap.
 */
fun Modifier.appClickable(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    themedClickable(onClick = onClick, enabled = enabled)

/**
 * A clickable that shrinks slightly while pressed and springs back.
 */
fun Modifier.bounceClick(onClick: () -> Unit, enabled: Boolean = true): Modifier =
    pressScale().themedClickable(onClick = onClick, enabled = enabled)

/**
 * Makes a card tappable with the app's themed ripple.
 */
fun Modifier.cardClickable(onClick: () -> Unit): Modifier = themedClickable(onClick = onClick)

/**
 * A shadow in the given color behind the content, as a rounded rect blurred by [blurRadius],
 * moved by the offsets and grown by [spread] on every side.
 */
fun Modifier.coloredShadow(
    color: androidx.compose.ui.graphics.Color,
    borderRadius: Dp = 0.dp,
    blurRadius: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
    spread: Dp = 0.dp,
): Modifier = this.drawBehind {
    drawIntoCanvas { canvas ->
        val paint = androidx.compose.ui.graphics.Paint()
        val frameworkPaint = paint.asFrameworkPaint()
        val spreadPx = spread.toPx()
        // The paint fill is fully transparent, so only the shadow layer is visible. With a zero
        // blur radius nothing visible is drawn.
        frameworkPaint.color = color.copy(alpha = 0f).toArgb()
        if (blurRadius != 0.dp) {
            frameworkPaint.setShadowLayer(blurRadius.toPx(), offsetX.toPx(), offsetY.toPx(), color.toArgb())
        }
        // The spread enlarges the rect on all sides, so a 100x50 element with a 4 px spread draws
        // from (-4,-4) to (104,54).
        canvas.drawRoundRect(
            -spreadPx,
            -spreadPx,
            size.width + spreadPx,
            size.height + spreadPx,
            borderRadius.toPx(),
            borderRadius.toPx(),
            paint,
        )
    }
}
