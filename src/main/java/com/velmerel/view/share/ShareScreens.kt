/*
 * Builds the share screen for a quote: a preview card of the themed quote above two horizontal
 * rows of share options, where each click reports the option together with the selected theme.
 * When placement editing is on, the quote is rendered off the main thread into a bitmap sized for
 * the export. That bitmap is scaled into the card, and the user can drag and twist it. The caller
 * owns the placement state and receives every change through callbacks. A placement is a centre
 * given as fractions of the card (cx, cy) plus a rotation in degrees. The private helpers at the
 * end turn a placement into pixel edges and compare placements with tolerances. A one-time hint
 * can dim the card, outline the text and play a nudge and a twist until the first touch.
 */
package com.velmerel.view.share

import android.util.Size
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size as GeometrySize
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.velmerel.managers.QuoteHelper
import com.velmerel.model.UserQuote
import app.view.components.BackButton
import components.QuoteText
import components.RotationHandle
import components.ShareOptionItem
import components.ThemeBackground
import components.ThemeTextSectionLayout
import components.TopBar
import app.theme.AppTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.canvas.PlacedBitmap as QuoteLayer
import app.canvas.QuotePlacement as TextPlacement
import app.canvas.ThemeTextComposer
import app.canvas.movePlacementBetween
import app.canvas.scalePlacement
import app.canvas.quoteAlignment as textSectionAlignmentOf
import app.canvas.quotePosition as textSectionOf
import resources.R
import app.model.ShareItem as ShareOption
import app.quote.model.ThemeDetail as Theme
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Dp spacing values that are converted to pixels with the current density where they are drawn or
 * measured.
 */
private val TinySpacing = 4.dp
private val SmallSpacing = 8.dp
/**
 * Shares the value of SmallSpacing and serves as the margin the dragged text keeps from the card
 * edges.
 */
private val IconSpacing = SmallSpacing
private val MediumSpacing = 18.dp
private val PaddingSmall = 12.dp
private val PaddingMedium = 16.dp
private val LargeSpacing = 32.dp
private val HairlineWidth = 2.dp

/**
 * Also used as the side length of the rotation handle in the hint overlay.
 */
private val PreviewCornerRadius = 37.dp

/**
 * Shows the export-shaped preview card and makes the quote bitmap draggable and rotatable. The
 * effective placement is recomputed on every composition, and the bitmap, hint overlays and touch
 * dots are all positioned from it. Gestures read the latest placement through updated-state
 * wrappers, build a new placement and send it up through onPlacementChange. The screen only moves
 * once the caller passes that placement back in. A null placement falls back to the rendered
 * layer's default placement.
 */
@Composable
fun DraggableSharePreview(
    theme: Theme,
    userQuote: UserQuote,
    showWatermark: Boolean,
    exportSize: Size,
    placement: TextPlacement?,
    onPlacementChange: (TextPlacement) -> Unit,
    onDefaultPlacement: (TextPlacement) -> Unit,
    showHint: Boolean = false,
    onFirstInteraction: () -> Unit = {},
    onGestureEnd: (TextPlacement, Boolean) -> Unit = { _, _ -> },
    onHintVisibilityChange: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val shape = AppTheme.shapes.card

    // Starts as null and re-renders on Dispatchers.Default whenever the theme, quote, watermark
    // flag or export size changes. Until a layer arrives, only the background, guides and border
    // are drawn.
    val quoteLayer by produceState<QuoteLayer?>(null, theme, userQuote, showWatermark, exportSize) {
        value = withContext(Dispatchers.Default) {
            ThemeTextComposer(userQuote, theme, showWatermark).render(context, exportSize.width, exportSize.height)
        }
    }
    // These wrappers let the long-lived gesture and hint coroutines read the newest placement and
    // callbacks without restarting on each recomposition.
    val currentPlacement by rememberUpdatedState(placement)
    val currentOnPlacementChange by rememberUpdatedState(onPlacementChange)
    val currentOnFirstInteraction by rememberUpdatedState(onFirstInteraction)
    val currentOnGestureEnd by rememberUpdatedState(onGestureEnd)
    val currentOnHintVisibilityChange by rememberUpdatedState(onHintVisibilityChange)

    // Runs once per rendered layer, so a new render always reports its default placement, even
    // when the caller already holds a placement.
    LaunchedEffect(quoteLayer) {
        quoteLayer?.let { onDefaultPlacement(it.defaultPlacement) }
    }

    // Stays zero until the first layout pass, and the quote layer is not drawn while either side
    // is zero.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    // Layer used for the last placement, to remap the placement when the layer changes.
    val previousLayer = remember { arrayOfNulls<QuoteLayer>(1) }
    var isDragging by remember { mutableStateOf(false) }
    var snappedX by remember { mutableStateOf(false) }
    var snappedY by remember { mutableStateOf(false) }
    // Keeps onFirstInteraction to a single call per composition lifetime. hasInteracted is
    // separate because the outer touch listener sets it without reporting anything.
    var interactionReported by remember { mutableStateOf(false) }
    var hasInteracted by remember { mutableStateOf(false) }
    // Ensures the hint animation starts at most once, even though its effect restarts whenever any
    // of its keys change.
    var hintPlayed by remember { mutableStateOf(false) }
    // Hold hint-only offsets that textLeft, textTop and textRotation add on top of the placement,
    // so the hint can move the text without changing the reported placement.
    val offsetAnimatable = remember { Animatable(Offset.Zero, Offset.VectorConverter) }
    val rotationAnimatable = remember { Animatable(0f) }
    // Every hint overlay is composed only while this is above zero.
    var hintAlpha by remember { mutableStateOf(0f) }
    var handleRotation by remember { mutableStateOf(0f) }
    var handleAlpha by remember { mutableStateOf(1f) }
    var touchDotAlpha by remember { mutableStateOf(0f) }

    // Fades the vertical centre guide in only while a drag holds the text snapped to the
    // horizontal middle. The horizontal guide uses snappedY the same way.
    val guideXAlpha by animateFloatAsState(
        if (isDragging && snappedX) 1f else 0f,
        label = "share_quote_guide_x",
    )
    val guideYAlpha by animateFloatAsState(
        if (isDragging && snappedY) 1f else 0f,
        label = "share_quote_guide_y",
    )
    val guideColor = AppTheme.colors.guideLine
    val outlineColor = AppTheme.colors.hintOutline
    val scrimColor = AppTheme.colors.hintScrim

    // Called at the start of each drag on the text. It marks the interaction for the hint and
    // calls onFirstInteraction only the first time.
    fun markInteracted() {
        hasInteracted = true
        if (!interactionReported) {
            interactionReported = true
            currentOnFirstInteraction()
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        // Gives the card the export aspect ratio, fitted to the height first. For 1080 by 1920 the
        // ratio is 0.5625, so a 960 px tall slot gives a 540 px wide card.
        Card(
            modifier = Modifier.aspectRatio(
                exportSize.width.toFloat() / exportSize.height,
                matchHeightConstraintsFirst = true,
            ),
            shape = shape,
            colors = CardDefaults.cardColors(containerColor = AppTheme.colors.background),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(shape)
                    .onSizeChanged { containerSize = it }
                    .pointerInput(showHint) {
                        // The gesture block is keyed on showHint and stays empty when no hint is
                        // wanted. With a hint, a touch anywhere in the card counts as an
                        // interaction, even if the text has already consumed it, because of
                        // requireUnconsumed = false.
                        if (!showHint) return@pointerInput
                        awaitEachGesture {
                            awaitFirstDown(requireUnconsumed = false)
                            hasInteracted = true
                        }
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                ThemeBackground(theme, Modifier.fillMaxSize())
                val layer = quoteLayer
                // Nothing about the text is composed until both the bitmap and the card size are
                // known, because every pixel value below divides by or multiplies with them.
                if (layer != null && containerSize.width > 0 && containerSize.height > 0) {
                    val containerWidth = containerSize.width.toFloat()
                    val containerHeight = containerSize.height.toFloat()
                    // Scale from export pixels to card pixels. With a 540 px card and a 1080 px
                    // export it is 0.5, so an 800 by 400 bitmap is shown at 400 by 200.
                    val scale = containerWidth / exportSize.width
                    val textWidth = layer.bitmap.width * scale
                    val textHeight = layer.bitmap.height * scale
                    val insetPx = with(density) { HairlineWidth.toPx() }
                    val previous = previousLayer[0]
                    // Picks the placement to draw. Without a placement the layer default is used.
                    // If the layer object changed since the last placement, the old placement is
                    // moved from the previous layer to the new one and then scaled to the card
                    // with the inset. In every other case the caller's placement is used as given.
                    val effectivePlacement = when {
                        placement == null -> layer.defaultPlacement
                        previous != null && previous !== layer -> placement.movePlacementBetween(
                            previous, layer, exportSize.width.toFloat(), exportSize.height.toFloat(),
                        ).scalePlacement(
                            textWidth,
                            textHeight,
                            containerWidth,
                            containerHeight,
                            insetPx,
                        )
                        else -> placement
                    }
                    // Runs after the composition is applied. It records the current layer so the
                    // remapping happens only once per layer change, and it pushes the remapped
                    // placement up when the caller had one and it differs.
                    SideEffect {
                        if (previousLayer[0] !== layer) {
                            previousLayer[0] = layer
                            if (placement != null && effectivePlacement != placement) {
                                currentOnPlacementChange(effectivePlacement)
                            }
                        }
                    }
                    // Converts the bitmap only when the layer changes, not on every recomposition.
                    val bitmap = remember(layer) { layer.bitmap.asImageBitmap() }
                    val maxFramePadding = with(density) { PaddingSmall.toPx() }
                    // Half the free space around the text, minus the inset, clamped to 0..12dp. At
                    // density 2, a 540 px card with 400 px text gives 70 - 4 = 66, which is
                    // clamped to 24.
                    val framePaddingX = ((containerWidth - textWidth) / 2f - insetPx).coerceIn(0f, maxFramePadding)
                    val framePaddingY = ((containerHeight - textHeight) / 2f - insetPx).coerceIn(0f, maxFramePadding)
                    // Removes 16 export pixels from each side and scales the result. At scale 0.5,
                    // 400 px of text leaves 384 px, which is used to keep the text inside the card
                    // during drags.
                    val contentPadding = 16f * scale * 2
                    val contentWidth = (textWidth - contentPadding).coerceAtLeast(1f)
                    // The floor of 1 keeps the content size positive when the bitmap is smaller
                    // than its padding.
                    val contentHeight = (textHeight - contentPadding).coerceAtLeast(1f)

                    // Restarts whenever the layer, size, hint flag or interaction flag changes,
                    // and each restart cancels a running hint. A cancelled or unwanted hint is
                    // reset here: offsets and alphas go back to zero and the caller hears that the
                    // hint is hidden.
                    LaunchedEffect(layer, containerSize, showHint, hasInteracted) {
                        if (!showHint || hasInteracted) {
                            if (hintAlpha > 0f) {
                                offsetAnimatable.snapTo(Offset.Zero)
                                rotationAnimatable.snapTo(0f)
                                hintAlpha = 0f
                                touchDotAlpha = 0f
                                currentOnHintVisibilityChange(false)
                            }
                            return@LaunchedEffect
                        }
                        if (hintPlayed) return@LaunchedEffect
                        hintPlayed = true
                        // Each call below suspends until its animation finishes, so the steps play
                        // strictly one after another: fade in, show dots, nudge 32dp right and
                        // back, hide dots, twist 15° and back, then fade out.
                        currentOnHintVisibilityChange(true)
                        val travel = with(density) { LargeSpacing.toPx() }
                        animate(0f, 1f) { value, _ -> hintAlpha = value }
                        animate(0f, 1f) { value, _ -> touchDotAlpha = value }
                        offsetAnimatable.animateTo(Offset(travel, 0f))
                        offsetAnimatable.animateTo(Offset.Zero)
                        animate(1f, 0f) { value, _ -> touchDotAlpha = value }
                        rotationAnimatable.animateTo(15f) { handleRotation = value }
                        rotationAnimatable.animateTo(0f) { handleRotation = value }
                        animate(1f, 0f) { value, _ -> handleAlpha = value }
                        animate(1f, 0f) { value, _ -> hintAlpha = value }
                        // Restores the handle opacity for any later display. The overlays are
                        // already gone because hintAlpha is zero by now.
                        handleAlpha = 1f
                        currentOnHintVisibilityChange(false)
                    }

                    Image(
                        bitmap = bitmap,
                        contentDescription = null,
                        modifier = Modifier
                            .offset {
                                // The offset is read in the layout phase, so offsetAnimatable
                                // frames move the text without recomposing. The unbounded wrap
                                // that follows lets the bitmap be larger than the card.
                                IntOffset(
                                    textLeft(effectivePlacement, containerWidth, textWidth, offsetAnimatable).roundToInt(),
                                    textTop(effectivePlacement, containerHeight, textHeight, offsetAnimatable).roundToInt(),
                                )
                            }
                            .wrapContentSize(Alignment.TopStart, unbounded = true)
                            .size(with(density) { textWidth.toDp() }, with(density) { textHeight.toDp() })
                            .graphicsLayer { rotationZ = textRotation(effectivePlacement, rotationAnimatable) }
                            .pointerInput(layer, containerSize) {
                                // The drag handler restarts only when the layer or card size
                                // changes. Values from the composition, such as contentWidth, are
                                // captured when it starts, while the placement is read through
                                // currentPlacement.
                                val snapThresholdPx = SmallSpacing.toPx()
                                val edgeMarginPx = IconSpacing.toPx()
                                awaitEachGesture {
                                    awaitFirstDown(requireUnconsumed = false)
                                    markInteracted()
                                    isDragging = true
                                    // Each gesture begins from the caller's latest placement. It
                                    // then builds on its own running copy, so the steps of one
                                    // drag accumulate even before the caller passes a placement
                                    // back.
                                    val start = currentPlacement ?: layer.defaultPlacement
                                    var updated = start
                                    do {
                                        val event = awaitPointerEvent()
                                        val pan = event.calculatePan()
                                        // The smallest centre fraction that keeps half the content
                                        // plus the edge margin inside the card. With 384 px of
                                        // content, a 16 px margin and a 540 px card this is
                                        // (192+16)/540 ≈ 0.385, allowing 0.385..0.615. When the
                                        // text is wider than the card, maxOf collapses the range
                                        // to minX.
                                        val minX = (contentWidth / 2f + edgeMarginPx) / containerWidth
                                        val minY = (contentHeight / 2f + edgeMarginPx) / containerHeight
                                        var x = (updated.cx + pan.x / containerWidth).coerceIn(minX, maxOf(minX, 1f - minX))
                                        var y = (updated.cy + pan.y / containerHeight).coerceIn(minY, maxOf(minY, 1f - minY))
                                        // Snaps to the centre when the text is within 8dp of it.
                                        // At density 2 that is 16 px, so 0.52 on a 540 px card
                                        // (10.8 px away) snaps to 0.5.
                                        snappedX = abs(x - 0.5f) * containerWidth <= snapThresholdPx
                                        snappedY = abs(y - 0.5f) * containerHeight <= snapThresholdPx
                                        if (snappedX) x = 0.5f
                                        if (snappedY) y = 0.5f
                                        updated = updated.copy(
                                            cx = x,
                                            cy = y,
                                            rotation = normalizeAngle(updated.rotation + event.calculateRotation()),
                                        )
                                        // Reports only a move past the 0.005 position tolerance or
                                        // a rotation more than 0.5° away from the caller's
                                        // placement, which avoids a flood of near-identical
                                        // updates.
                                        if (!isSamePosition(updated, currentPlacement) || isRotated(updated, currentPlacement)) {
                                            currentOnPlacementChange(updated)
                                        }
                                        // Consuming the changes keeps parent scrolls or other
                                        // detectors from reacting to the same pointers.
                                        event.changes.forEach { it.consume() }
                                    } while (event.changes.any { it.pressed })
                                    isDragging = false
                                    snappedX = false
                                    snappedY = false
                                    // Reports the final placement and whether its rotation is more
                                    // than 0.5° away from zero, not from the placement at the
                                    // start of the drag.
                                    currentOnGestureEnd(updated, isRotated(updated))
                                }
                            },
                        filterQuality = FilterQuality.High,
                    )

                    // Dims the preview and cuts out the frame around the text.
                    if (hintAlpha > 0f) {
                        // Offscreen compositing makes the BlendMode.Clear rectangle erase only
                        // this layer's scrim, so the text and background underneath show through
                        // the cut-out.
                        Box(
                            Modifier
                                .fillMaxSize()
                                .graphicsLayer {
                                    alpha = hintAlpha
                                    compositingStrategy = CompositingStrategy.Offscreen
                                }
                                .drawBehind {
                                    drawRect(scrimColor)
                                    val left = textLeft(effectivePlacement, containerWidth, textWidth, offsetAnimatable)
                                    val top = textTop(effectivePlacement, containerHeight, textHeight, offsetAnimatable)
                                    val pivot = Offset(left + textWidth / 2f, top + textHeight / 2f)
                                    // Turns the cut-out around the text centre by the same angle
                                    // as the bitmap, so the hole follows the rotated text.
                                    rotate(textRotation(effectivePlacement, rotationAnimatable), pivot) {
                                        drawRoundRect(
                                            color = Color.Black,
                                            topLeft = Offset(left - framePaddingX, top - framePaddingY),
                                            size = GeometrySize(
                                                textWidth + framePaddingX * 2,
                                                textHeight + 2 * framePaddingY,
                                            ),
                                            cornerRadius = CornerRadius(PaddingMedium.toPx()),
                                            blendMode = BlendMode.Clear,
                                        )
                                    }
                                },
                        )
                    }

                    // Dashed frame around the text.
                    if (hintAlpha > 0f) {
                        // requiredSize lets the frame exceed the card when the text is large. The
                        // graphicsLayer rotation then spins the frame around its own centre, which
                        // matches the text centre.
                        Box(
                            Modifier
                                .offset {
                                    IntOffset(
                                        (textLeft(effectivePlacement, containerWidth, textWidth, offsetAnimatable) - framePaddingX).roundToInt(),
                                        (textTop(effectivePlacement, containerHeight, textHeight, offsetAnimatable) - framePaddingY).roundToInt(),
                                    )
                                }
                                .requiredSize(
                                    with(density) { (framePaddingX * 2 + textWidth).toDp() },
                                    with(density) { (textHeight + framePaddingY * 2).toDp() },
                                )
                                .graphicsLayer {
                                    alpha = hintAlpha
                                    rotationZ = textRotation(effectivePlacement, rotationAnimatable)
                                }
                                .drawBehind {
                                    val strokeWidth = 1.dp.toPx()
                                    val dash = 6.dp.toPx()
                                    drawRoundRect(
                                        color = outlineColor,
                                        cornerRadius = CornerRadius(PaddingMedium.toPx()),
                                        style = Stroke(
                                            width = strokeWidth,
                                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, dash)),
                                        ),
                                    )
                                },
                        )
                    }

                    // Rotation handle at the bottom-end corner of the frame.
                    if (hintAlpha > 0f) {
                        // The handle is a square as wide as PreviewCornerRadius, set 4dp inside
                        // the frame's bottom-end corner.
                        val handleSizePx = with(density) { PreviewCornerRadius.toPx() }
                        val handleGapPx = with(density) { TinySpacing.toPx() }
                        RotationHandle(
                            Modifier
                                .offset {
                                    val halfWidth = textWidth / 2f
                                    val halfHandle = handleSizePx / 2f
                                    val halfHeight = textHeight / 2f
                                    val angle = Math.toRadians(textRotation(effectivePlacement, rotationAnimatable).toDouble())
                                    // Vector from the text centre to the handle centre before
                                    // rotation. It is turned by the text angle with the standard
                                    // 2D rotation. At 0°, 200 px wide text with 24 px of padding,
                                    // an 8 px gap and a 74 px handle gives dx = 100 + 24 - 8 - 37
                                    // = 79.
                                    val dx = (halfWidth + framePaddingX - handleGapPx - halfHandle).toDouble()
                                    val dy = (halfHeight + framePaddingY - handleGapPx - halfHandle).toDouble()
                                    val rotatedX = (cos(angle) * dx - sin(angle) * dy).toFloat()
                                    val rotatedY = (dx * sin(angle) + dy * cos(angle)).toFloat()
                                    IntOffset(
                                        (textLeft(effectivePlacement, containerWidth, textWidth, offsetAnimatable) + halfWidth + rotatedX - halfHandle).roundToInt(),
                                        (textTop(effectivePlacement, containerHeight, textHeight, offsetAnimatable) + halfHeight + rotatedY - halfHandle).roundToInt(),
                                    )
                                }
                                .size(PreviewCornerRadius)
                                .graphicsLayer {
                                    // Grows the handle from 85% to 100% of its size as the hint
                                    // fades in.
                                    val handleScale = hintAlpha * 0.15f + 0.85f
                                    scaleX = handleScale
                                    scaleY = handleScale
                                    alpha = hintAlpha * handleAlpha
                                    rotationZ = textRotation(effectivePlacement, rotationAnimatable)
                                },
                            handleRotation,
                        )
                    }

                    // Touch dots on two opposite corners of the frame.
                    if (hintAlpha > 0f && touchDotAlpha > 0f) {
                        val dotSizePx = with(density) { MediumSpacing.toPx() }
                        val cornerX = textWidth / 2f + framePaddingX
                        val cornerY = textHeight / 2f + framePaddingY
                        // The top-right and bottom-left frame corners relative to the text centre,
                        // in screen coordinates where y points down. Both are rotated with the
                        // text before each dot is centred on them.
                        for (corner in listOf(Offset(cornerX, -cornerY), Offset(-cornerX, cornerY))) {
                            ShareHintTouchDot(
                                Modifier
                                    .offset {
                                        val angle = Math.toRadians(textRotation(effectivePlacement, rotationAnimatable).toDouble())
                                        val rotatedX = (corner.x * cos(angle) - corner.y * sin(angle)).toFloat()
                                        val rotatedY = (corner.x * sin(angle) + corner.y * cos(angle)).toFloat()
                                        val halfDot = dotSizePx / 2f
                                        IntOffset(
                                            (textLeft(effectivePlacement, containerWidth, textWidth, offsetAnimatable) + textWidth / 2f + rotatedX - halfDot).roundToInt(),
                                            (textTop(effectivePlacement, containerHeight, textHeight, offsetAnimatable) + textHeight / 2f + rotatedY - halfDot).roundToInt(),
                                        )
                                    }
                                    .size(MediumSpacing)
                                    .alpha(hintAlpha * touchDotAlpha),
                            )
                        }
                    }
                }
                // Center guides shown while the text is snapped to the middle.
                Box(
                    Modifier
                        .fillMaxSize()
                        .drawBehind {
                            // Each guide's opacity is the theme colour's own alpha times its
                            // animated value. Both guides are composed even without a layer, so
                            // they stay transparent until a drag snaps.
                            val strokeWidth = 1.dp.toPx()
                            if (guideXAlpha > 0f) {
                                drawLine(
                                    color = guideColor.copy(alpha = guideColor.alpha * guideXAlpha),
                                    start = Offset(size.width / 2f, 0f),
                                    end = Offset(size.width / 2f, size.height),
                                    strokeWidth = strokeWidth,
                                )
                            }
                            if (guideYAlpha > 0f) {
                                drawLine(
                                    color = guideColor.copy(alpha = guideColor.alpha * guideYAlpha),
                                    start = Offset(0f, size.height / 2f),
                                    end = Offset(size.width, size.height / 2f),
                                    strokeWidth = strokeWidth,
                                )
                            }
                        },
                )
                // Composed last so the border sits above the text and every hint overlay.
                Box(
                    Modifier
                        .fillMaxSize()
                        .border(1.dp, AppTheme.colors.cardBorder, shape),
                )
            }
        }
    }
}

/**
 * Draws a translucent halo filling the box, with a solid inner dot at 30% of the smaller side and
 * a 1dp outline around that dot.
 */
@Composable
private fun ShareHintTouchDot(modifier: Modifier = Modifier) {
    val fillColor = AppTheme.colors.touchDot
    val strokeColor = AppTheme.colors.touchDotStroke
    Box(
        modifier.drawBehind {
            drawCircle(fillColor.copy(alpha = fillColor.alpha * 0.35f), radius = size.minDimension / 2f)
            drawCircle(fillColor, radius = size.minDimension * 0.3f)
            drawCircle(strokeColor, radius = size.minDimension * 0.3f, style = Stroke(width = 1.dp.toPx()))
        },
    )
}

/**
 * Lays the options out in a horizontal scroll. Each click passes back the exact item that was
 * tapped.
 */
@Composable
fun ShareOptionsRow(
    items: List<ShareOption>,
    onItemClicked: (ShareOption) -> Unit,
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        items(items) { item ->
            ShareOptionItem(item = item, onClick = { onItemClicked(item) })
        }
    }
}

/**
 * Shows the preview and the two option rows inside a scaffold with a back button.
 * isPlacementEditable chooses between the draggable bitmap preview and a static layout built from
 * text components. Every placement argument and hint argument is passed straight through to the
 * draggable preview and does nothing in the static case.
 */
@Composable
fun ShareQuoteResourceScreen(
    theme: Theme,
    userQuote: UserQuote,
    showWatermark: Boolean,
    actionItems: List<ShareOption>,
    shareItems: List<ShareOption>,
    onShareAction: (ShareOption, Theme) -> Unit,
    onNavigationClick: () -> Unit,
    isPlacementEditable: Boolean = false,
    exportSize: Size = Size(1080, 1920),
    placement: TextPlacement? = null,
    onPlacementChange: (TextPlacement) -> Unit = {},
    onDefaultPlacement: (TextPlacement) -> Unit = {},
    showHint: Boolean = false,
    onFirstInteraction: () -> Unit = {},
    onGestureEnd: (TextPlacement, Boolean) -> Unit = { _, _ -> },
    onHintVisibilityChange: (Boolean) -> Unit = {},
) {
    val quote by remember { mutableStateOf(QuoteHelper.buildQuote(0, userQuote.toRenderQuoteFormat(), false)) }
    // Resets to the new theme whenever the theme argument changes. This is the theme that every
    // share action receives.
    val selectedTheme by remember(theme) { mutableStateOf(theme) }
    val context = LocalContext.current
    val watermarkStyle = remember(theme) { ThemeVariant.from(context, theme) }
    val watermarkAlignment = Alignment.Center

    Scaffold(
        topBar = { TopBar("", { BackButton(onClick = onNavigationClick) }) },
        containerColor = AppTheme.colors.background,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both preview branches use the same padding and weight(1f), so the option rows below
            // keep the same position.
            if (isPlacementEditable) {
                DraggableSharePreview(
                    theme,
                    userQuote,
                    showWatermark,
                    exportSize,
                    placement,
                    onPlacementChange,
                    onDefaultPlacement,
                    showHint,
                    onFirstInteraction,
                    onGestureEnd,
                    onHintVisibilityChange,
                    Modifier
                        .padding(start = 46.dp, end = 46.dp, bottom = 24.dp)
                        .fillMaxWidth()
                        .weight(1f),
                )
            } else {
                Card(
                    modifier = Modifier
                        .padding(start = 46.dp, end = 46.dp, bottom = 24.dp)
                        .fillMaxWidth()
                        .weight(1f),
                    shape = AppTheme.shapes.card,
                    colors = CardDefaults.cardColors(containerColor = AppTheme.colors.background),
                    elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
                ) {
                    Box(
                        modifier = Modifier
                            .border(1.dp, AppTheme.colors.cardBorder, AppTheme.shapes.card)
                            .clip(AppTheme.shapes.card)
                            .padding(1.dp)
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        ThemeBackground(theme)
                        // Without a text section, the quote and watermark are stacked and centred.
                        // With one, the theme's section layout positions them.
                        val section = textSectionOf(theme)
                        if (section == null) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                QuoteText(quote, theme, Modifier.fillMaxWidth())
                                WatermarkBox(
                                    showWatermark,
                                    stringResource(R.string.watermark_label).lowercase(),
                                    Modifier.fillMaxWidth(),
                                    watermarkAlignment,
                                    watermarkStyle,
                                )
                            }
                        } else {
                            ThemeTextSectionLayout(
                                section,
                                textSectionAlignmentOf(theme),
                                Modifier.fillMaxSize(),
                                watermark = {
                                    WatermarkBox(
                                        showWatermark,
                                        stringResource(R.string.watermark_label).lowercase(),
                                        Modifier.fillMaxWidth(),
                                        watermarkAlignment,
                                        watermarkStyle,
                                    )
                                },
                            ) {
                                QuoteText(quote, theme, Modifier.fillMaxWidth())
                            }
                        }
                    }
                }
            }
            // Both rows call the same onShareAction and differ only in their lists.
            ShareOptionsRow(actionItems) { action -> onShareAction(action, selectedTheme) }
            Spacer(Modifier.height(14.dp))
            ShareOptionsRow(shareItems) { action -> onShareAction(action, selectedTheme) }
            Spacer(Modifier.height(12.dp))
        }
    }
}

/**
 * Left edge of the text in card pixels: the centre fraction times the width, minus half the text,
 * plus the hint offset. With cx 0.5, a 540 px card and 400 px text this gives 70 px when the
 * offset is zero.
 */
private fun textLeft(
    placement: TextPlacement,
    containerWidth: Float,
    textWidth: Float,
    offset: Animatable<Offset, AnimationVector2D>,
): Float = placement.cx * containerWidth - textWidth / 2f + offset.value.x

private fun textTop(
    placement: TextPlacement,
    containerHeight: Float,
    textHeight: Float,
    offset: Animatable<Offset, AnimationVector2D>,
): Float = placement.cy * containerHeight - textHeight / 2f + offset.value.y

/**
 * Adds the hint's temporary twist to the stored rotation. The sum is not normalized.
 */
private fun textRotation(
    placement: TextPlacement,
    rotation: Animatable<Float, AnimationVector1D>,
): Float = placement.rotation + rotation.value

/**
 * A null other placement is never the same position. The tolerance is a fraction of the card, so
 * on a 540 px card 0.005 is about 2.7 px.
 */
private fun isSamePosition(placement: TextPlacement, other: TextPlacement?, tolerance: Float = 0.005f): Boolean {
    if (other == null) {
        return false
    }
    return abs(placement.cx - other.cx) <= tolerance && abs(placement.cy - other.cy) <= tolerance
}

/**
 * With no other placement the comparison is against 0°. The difference is normalized before the
 * 0.5° test, so 359° against 1° counts as 2° apart.
 */
private fun isRotated(placement: TextPlacement, other: TextPlacement? = null, tolerance: Float = 0.5f): Boolean =
    abs(normalizeAngle(placement.rotation - (other?.rotation ?: 0f))) > tolerance

// Maps an angle in degrees into (-180, 180].
private fun normalizeAngle(angle: Float): Float {
    // Kotlin's % keeps the sign of the angle. For example, -540 gives -180, which the final step
    // turns into 180, and 540 gives 180, which is kept.
    var normalized = angle % 360f
    if (normalized > 180f) {
        normalized -= 360f
    }
    return if (normalized <= -180f) normalized + 360f else normalized
}

/** Whether the quote is still where it was first placed, in position and rotation. */
internal fun isPlacementUnchanged(placement: TextPlacement, initial: TextPlacement?): Boolean =
    isSamePosition(placement, initial) && !isRotated(placement, initial)

/** Whether the quote was turned away from its first placement, as the drag's end reports it. */
internal fun isPlacementAligned(placement: TextPlacement, initial: TextPlacement?): Boolean =
    isRotated(placement, initial)
