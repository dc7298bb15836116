/*
 * Runs a zoom transition between a board tile and a full-screen day sheet: when a day is
 * presented, a LaunchedEffect builds a PortalTransition from the tile's source frame and steps it
 * once per frame, while dismiss plays the reverse animation and then calls onDismissed. Both loops
 * write the same remembered state (frame, phase, slideFraction, revealAlpha), and the composition
 * reads it to transform the board, dim it, draw a glow border, clip and fade the day content, and
 * show sparks. A null frame means no animation is running, so the day is drawn unclipped and, once
 * settled, the board is hidden.
 */
package advent

import android.graphics.BlurMaskFilter
import android.graphics.Paint
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.velmerel.advent.AdventScene
import kotlin.math.min
import kotlinx.coroutines.launch

/**
 * Horizontal shift added to the sheet frame only for celebrated openings, so the sheet lands
 * offset to the right of the tile.
 */
private val PeekSpacing = 8.dp

/**
 * The day lambda receives the presented value, whether the sheet is settled and interactive, and
 * the dismiss callback.
 */
@Composable
fun AdventZoomHost(
    presented: AdventPresentedDay?,
    sourceFrame: (Int) -> Rect?,
    onDismissed: () -> Unit,
    board: @Composable () -> Unit,
    day: @Composable (AdventPresentedDay, Boolean, () -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = rememberAdventPalette()
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        val bounds = with(density) { Rect(0f, 0f, maxWidth.toPx(), maxHeight.toPx()) }
        var phase by remember { mutableStateOf(SheetDragState.Settled) }
        var frame by remember { mutableStateOf<PortalState?>(null) }
        var zoomState by remember { mutableStateOf<PortalTransition?>(null) }
        var slideFraction by remember { mutableStateOf(1f) }
        var revealAlpha by remember { mutableStateOf(0f) }
        var targetBounds by remember { mutableStateOf<Rect?>(null) }
        // Seconds elapsed in the zoom-in, passed to AdventSparks.
        var progress by remember { mutableStateOf(0.0) }
        // Token of the presentation the effect last prepared. Content for a presentation is drawn
        // only once this matches its token, so nothing renders with stale state from an earlier
        // one.
        var startTime by remember { mutableStateOf<Long?>(null) }
        val zoomInDuration = 2.3
        val zoomOutDuration = 1.0

        // Keyed on the token, so a new presentation cancels the running loop and starts over. A
        // null presentation clears the animation without resetting startTime.
        LaunchedEffect(presented?.token) {
            val current = presented ?: run {
                frame = null
                zoomState = null
                phase = SheetDragState.Settled
                return@LaunchedEffect
            }
            val source = sourceFrame(current.content.day)
            // Without a usable tile frame there is nothing to zoom from, so the day appears at
            // once: startTime is set while frame stays null, which shows the content unclipped and
            // hides the board.
            if (source == null || source.width <= 0f) {
                frame = null
                zoomState = null
                phase = SheetDragState.Settled
                startTime = current.token
                return@LaunchedEffect
            }
            val scene = AdventScene.fromId(current.content.scene)
            // The tile square starts as a zero-size rect at the source center, is inflated by half
            // the scaled width, and is then deflated by the scaled inset. For a 100px tile with a
            // celebrated opening and a 4px inset, the square is 106px wide and ends at 106 - 2 ×
            // 4.24 = 97.52px.
            val targetScale = if (current.celebratesOpening) 1.06f else 1f
            // Square around the tile's center, inset by the tile padding
            val tileFrame = Rect(source.center, 0f)
                .inflate(source.width * targetScale / 2)
                .deflate(with(density) { AdventTileMetrics.inset.toPx() } * targetScale)
            val peek = if (current.celebratesOpening) with(density) { PeekSpacing.toPx() } else 0f
            val sheetFrame = Rect(tileFrame.left + peek, tileFrame.top, tileFrame.right + peek, tileFrame.bottom)
            val transition = PortalTransition(
                bounds,
                tileFrame,
                sheetFrame,
                with(density) { AdventTileMetrics.cornerRadius.toPx() },
                scene.thumbnailFocus,
                sceneColorAt(scene, 0f, bounds.size),
            )
            zoomState = transition
            phase = SheetDragState.Pushing
            slideFraction = 0f
            revealAlpha = 0f
            frame = transition.computeState(0f)
            startTime = current.token
            targetBounds = if (current.celebratesOpening) sheetFrame else null

            // The first frame's time is the zero point, so elapsed counts from the first drawn
            // frame rather than from launch.
            val startNanos = withFrameNanos { it }
            while (true) {
                val elapsed = withFrameNanos { (it - startNanos) / 1_000_000_000.0 }
                // dismiss changes phase before starting its own loop, and returning here keeps the
                // two loops from writing frame at the same time.
                if (phase == SheetDragState.Dismissing) return@LaunchedEffect
                progress = elapsed
                val state = transition.computeState(PortalTransition.sampleTable(elapsed / zoomInDuration))
                frame = state
                // The day content stays transparent for the first 0.65s, then fades in over 0.25s;
                // at an elapsed time of 0.75 it is 0.4.
                slideFraction = ((elapsed - 0.65) / 0.25).coerceIn(0.0, 1.0).toFloat()
                // The glow ramps linearly over the first 0.65s and is scaled by the frame's
                // offsetY. Plain openings never glow.
                revealAlpha = if (current.celebratesOpening) {
                    min(1.0, elapsed / 0.65).toFloat() * state.offsetY
                } else {
                    0f
                }
                // After 2.3s the overlay is torn down and phase becomes Settled, which together
                // with a null frame makes the day interactive and hides the board.
                if (elapsed >= zoomInDuration) {
                    frame = null
                    slideFraction = 1f
                    revealAlpha = 0f
                    targetBounds = null
                    phase = SheetDragState.Settled
                    return@LaunchedEffect
                }
            }
        }

        // This is ignored while already dismissing or when nothing is presented, so repeated back
        // presses start only one animation. Glow and sparks are turned off immediately.
        val dismiss: () -> Unit = {
            if (phase != SheetDragState.Dismissing && presented != null) {
                val transition = zoomState
                phase = SheetDragState.Dismissing
                targetBounds = null
                revealAlpha = 0f
                scope.launch {
                    // No transition means the day was shown without a zoom, so dismissal happens
                    // at once.
                    if (transition == null) {
                        frame = null
                        onDismissed()
                        return@launch
                    }
                    val startNanos = withFrameNanos { it }
                    while (true) {
                        // value runs from 0 to 1 over one second. The frame is sampled at 1 minus
                        // the eased value, so the portal plays backward toward the tile.
                        val value = withFrameNanos { (it - startNanos) / 1_000_000_000.0 } / zoomOutDuration
                        frame = transition.computeState(1 - PortalTransition.solveBezierY(value))
                        // The day stays opaque until value reaches 0.8, then fades out over the
                        // last 0.2; at 0.9 its alpha is 0.5.
                        slideFraction = ((1 - value) / 0.2).coerceIn(0.0, 1.0).toFloat()
                        if (value >= 1.0) {
                            frame = null
                            onDismissed()
                            return@launch
                        }
                    }
                }
            }
        }

        BackHandler(enabled = presented != null) { dismiss() }

        val state = frame
        // The board is hidden once the sheet has fully settled over it
        val hideBoard = presented != null &&
            startTime == presented.token &&
            state == null &&
            phase == SheetDragState.Settled

        // While animating, the board follows the frame's world transform; with no frame it uses
        // CardBorder.Default.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    val transform = state?.world ?: CardBorder.Default
                    scaleX = transform.scale
                    scaleY = transform.scale
                    translationX = transform.offset.x
                    translationY = transform.offset.y
                    alpha = if (hideBoard) 0f else 1f
                }
        ) {
            board()
        }

        // Overlay layers appear only after the effect has prepared this token.
        if (presented != null && startTime == presented.token) {
            if (state != null) {
                Canvas(Modifier.fillMaxSize()) {
                    // The dimming rect takes its alpha from the frame's offsetX.
                    drawRect(Color.Black.copy(alpha = state.offsetX))
                    if (revealAlpha > 0f) {
                        // The glow uses a blurred android.graphics.Paint on the native canvas,
                        // because BlurMaskFilter is applied through the platform Paint. The
                        // frame's scale serves as the corner radius for both the glow and the 1dp
                        // border.
                        val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            color = palette.glow.copy(alpha = revealAlpha).toArgb()
                            maskFilter = BlurMaskFilter(16.dp.toPx(), BlurMaskFilter.Blur.NORMAL)
                        }
                        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                            style = Paint.Style.STROKE
                            strokeWidth = 1.dp.toPx()
                            color = palette.glow.copy(alpha = revealAlpha).toArgb()
                        }
                        drawIntoCanvas { canvas ->
                            val rect = state.portal
                            val radius = state.scale
                            canvas.nativeCanvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, glowPaint)
                            canvas.nativeCanvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, borderPaint)
                        }
                    }
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // During the zoom the content is faded by slideFraction and clipped to the
                        // portal's rounded rect. Settled content draws at full alpha and
                        // unclipped.
                        alpha = if (state == null) 1f else slideFraction
                    }
                    .drawWithContent {
                        if (state == null) {
                            drawContent()
                        } else {
                            val clip = Path().apply {
                                addRoundRect(RoundRect(state.portal, CornerRadius(state.scale, state.scale)))
                            }
                            clipPath(clip) {
                                this@drawWithContent.drawContent()
                            }
                        }
                    }
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            val transform = state?.portalTransform ?: CardBorder.Default
                            scaleX = transform.scale
                            scaleY = transform.scale
                            translationX = transform.offset.x
                            translationY = transform.offset.y
                        }
                ) {
                    // The second argument is true only when the sheet is settled and no frame is
                    // running.
                    day(presented, phase == SheetDragState.Settled && state == null, dismiss)
                }
            }
            val overlay = targetBounds
            val transition = zoomState
            // Sparks run only during a celebrated zoom-in, because targetBounds is set only for
            // those and is cleared on completion or dismissal.
            if (overlay != null && transition != null && phase == SheetDragState.Pushing) {
                AdventSparks(
                    overlay,
                    progress,
                    state?.scene ?: CardBorder.Default,
                    Modifier.fillMaxSize(),
                )
            }
        }
    }
}
