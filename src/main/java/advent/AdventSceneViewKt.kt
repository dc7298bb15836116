/*
 * Draws a full-size scene from stacked image layers, each zoomed and shifted by its depth, with
 * additive radial glows on top. When a rays render effect can be built, it is set on one wrapping
 * graphicsLayer; otherwise two canvas fallbacks stand in for it. Fractional anchors from
 * AdventScene become canvas pixels through blendColors, and sceneColorAt reuses that mapping to
 * place the rays source. Cosine pulses derived from currentPage drive the sway and glow sizes, and
 * scaleForDepth picks one of the three LayerDepth values for each layer.
 */
package advent

import android.os.Build
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import com.velmerel.advent.AdventScene
import com.velmerel.advent.Distance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max

/**
 * scaleForDepth maps each Distance to one of these; farDepth also sets the rays progress in
 * sceneColorAt and the sway of the rays centre.
 */
private val farDepth = LayerDepth(0.97f, 2.0f)
private val middleDepth = LayerDepth(0.935f, 5.0f)
private val nearDepth = LayerDepth(0.9f, 9.0f)

/**
 * Renders the Advent scene: parallax image layers with their glows, under a rays render effect
 * where that is supported and canvas fallbacks elsewhere.
 */
@Composable
fun AdventSceneView(
    scene: AdventScene,
    scrollOffset: Float,
    pageOffset: Float,
    density: Float,
    starIntensity: Float,
    starRotation: Float,
    vignetteStrength: Float,
    currentPage: Float,
    modifier: Modifier = Modifier
) {
    val palette = adventPalette()
    // Holds pixels per dp, not a scroll value; it scales glow radii and the horizontal sway into
    // pixels.
    val scrollOffsetDp = LocalDensity.current.density

    // Both pulses run from 0 to 1 and back: with period 18, currentPage 0 gives 0 and currentPage
    // 9 gives 1.
    val slowPulse = smoothPulse(currentPage, 18f)
    val fastPulse = smoothPulse(currentPage, 5.2f)
    // Stays between 0.82 and 1 as its pulse moves between 1 and 0.
    val starRotatorGlowOpacity = 1f - smoothPulse(currentPage, 8.8f) * 0.18f

    BoxWithConstraints(modifier = modifier.fillMaxSize().clipToBounds()) {
        val canvasWidth = constraints.maxWidth.toFloat()
        val canvasHeight = constraints.maxHeight.toFloat()
        val size = Size(canvasWidth, canvasHeight)

        val restPoint = scene.restAnchor.blendColors(size)
        val layersCenter = scene.focusAnchor.blendColors(size)
        // The focus point after a 1.12 zoom about the rest point; with rest x 100 and focus x 300
        // it gives 100 + 200·1.12 = 324.
        val effectiveCenter = restPoint + ((layersCenter - restPoint) * 1.12f)
        val starAnchor = scene.starAnchor.blendColors(size)
        // Used as the rays opacity and to decide whether the fallback glow is drawn.
        val scrollOffsetPx = starRotation * starRotatorGlowOpacity * 1.1f

        val raysSupported = RenderEffects.instance.isSupported()
        // Built once, with no keys, and only on Android 13 or later; on older versions it is null
        // and no render effect is set.
        val graphicsLayerEffect = remember {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                RenderEffects.ToneAndRaysEffect()
            } else null
        }

        // Single graphicsLayer applied to the wrapping Box so the effect sees all scene content.
        Box(modifier = Modifier.fillMaxSize().graphicsLayer {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val rays = graphicsLayerEffect ?: return@graphicsLayer
                val sceneRaySource = sceneColorAt(scene, scrollOffset, size)
                val raysCenter = sceneRaySource + Offset(
                    farDepth.parallax * scrollOffsetDp * slowPulse,
                    0f
                )
                val raysOpacity = scrollOffsetPx
                // Rays radius is 30% of the longer canvas side; the fallback glow uses the same
                // size.
                val raysRadius = max(size.width, size.height) * 0.3f

                // Colours are passed as the raw bits of Color.value, and the centre as two float
                // bit patterns packed by packOffset.
                renderEffect = rays.createEffect(
                    vignetteStrength,
                    palette.toneHighlight.value.toLong(),
                    packOffset(raysCenter),
                    raysOpacity,
                    raysRadius,
                    palette.toneMidtone.value.toLong()
                )
            }
        }) {
            // Each layer adds an image Box and then a glow Canvas, so later layers paint over
            // earlier ones and their glows.
            scene.layers.forEachIndexed { index, layer ->
                val depthScale = layer.distance.scaleForDepth()
                val adventImage = rememberAdventImage(layer.image)

                // Moves from the depth's scale to 1 as scrollOffset goes from 0 to 1; the far
                // layer goes from 0.97 to 1.0.
                val effectiveParallax = depthScale.scale + (1f - depthScale.scale) * scrollOffset
                Box(modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // Zoom about the top-left corner; the translation moves the zoomed scene
                        // between the focus point and the rest point as the parallax progresses.
                        val effectiveRestPointZoom = 1.12f * effectiveParallax
                        transformOrigin = TransformOrigin(0f, 0f)
                        scaleX = effectiveRestPointZoom; scaleY = effectiveRestPointZoom
                        // At effectiveParallax 1 the zoom is 1.12 and the translation is
                        // −0.12·rest, so the rest point maps onto itself: 1.12·r − 0.12·r = r.
                        val sceneTx = effectiveCenter.x +
                                (restPoint.x * (1f - 1.12f) - effectiveCenter.x) * effectiveParallax
                        // Only x gets the pulsing sway, scaled by the layer's parallax and the
                        // density.
                        translationX = sceneTx + (depthScale.parallax * scrollOffsetDp * slowPulse)
                        val sceneTy = effectiveCenter.y +
                                (restPoint.y * (1f - 1.12f) - effectiveCenter.y) * effectiveParallax
                        translationY = sceneTy
                    }
                ) {
                    // Until rememberAdventImage yields a bitmap the layer draws no image, but its
                    // glows are still drawn.
                    if (adventImage != null) {
                        Image(
                            bitmap = adventImage,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                            filterQuality = FilterQuality.High
                        )
                    }
                }

                // Per-layer glows: the star glows are drawn with the first layer, the scene's
                // glow dots with the near layer.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // With fastPulse 0, pageOffset 0 gives radius 480·d·3/2 = 720·d and alpha
                    // 0.18; pageOffset 1 gives 480·d·0.42/2 ≈ 100.8·d and alpha 0.30.
                    if (index == 0) {
                        drawRadialGlow(
                            center = starAnchor,
                            radius = 480f * scrollOffsetDp *
                                    ((-2.58f * pageOffset + 3f) * (1 + fastPulse * 0.12f)) / 2f,
                            color = palette.toneHighlight,
                            alpha = pageOffset * 0.12f + 0.18f,
                        )
                        // A small core of 36·d pixels whose alpha is starIntensity as given;
                        // drawRadialGlow skips it when that is zero or below.
                        drawRadialGlow(
                            center = starAnchor,
                            radius = 72f * scrollOffsetDp / 2f,
                            color = palette.toneMidtone,
                            alpha = starIntensity,
                        )
                    }

                    // Drawn once for each Near layer; each dot's alpha is its opacity times the
                    // density parameter, not the screen density.
                    if (layer.distance == Distance.Near) {
                        scene.glows.forEach { glow ->
                            val dotCenter = glow.anchor.blendColors(size)
                            drawRadialGlow(
                                center = dotCenter,
                                radius = glow.size * scrollOffsetDp / 2,
                                color = palette.toneHighlight,
                                alpha = glow.opacity * density
                            )
                        }
                    }
                }
            }

            // Fallback wash when the rays effect is unsupported
            if (!raysSupported && vignetteStrength > 0.01f) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // With vignetteStrength 1 the clamped half is 0.5, giving additive washes at
                    // alpha 0.275 and 0.125.
                    val halfStrength = vignetteStrength / 2f
                    drawRect(
                        color = palette.toneHighlight.copy(alpha = halfStrength.coerceIn(0f, 1f) * 0.55f),
                        blendMode = BlendMode.Plus
                    )
                    drawRect(
                        color = Color.White.copy(alpha = halfStrength.coerceIn(0f, 1f) * 0.25f),
                        blendMode = BlendMode.Plus
                    )
                }
            }

            // Fallback glow at the rays source when the rays effect is unsupported
            if (!raysSupported && scrollOffsetPx > 0.001f) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    // Recomputed here because the effect block's value is local to that
                    // graphicsLayer lambda.
                    val startPoint = sceneColorAt(scene, scrollOffset, size)
                    drawRadialGlow(
                        center = startPoint,
                        radius = 0.3f * max(size.width, size.height),
                        color = palette.toneMidtone,
                        alpha = scrollOffsetPx * 0.1f,
                    )
                }
            }
        }
    }
}

/**
 * Maps a fractional anchor onto the canvas, with the scene scaled to cover the canvas at a fixed
 * aspect ratio and centred on it.
 */
fun Offset.blendColors(canvasSize: Size): Offset {
    // Scales the scene to cover the canvas: on 1080×1920, 1080 / ASPECT_RATIO ≈ 1927.06 exceeds
    // 1920, so the scene is 1080×1927.06 with offsetY ≈ −3.53, and anchor (0.5, 0.5) lands at
    // (540, 960).
    val components = canvasSize.width / ASPECT_RATIO
    val max = kotlin.math.max(components, canvasSize.height)
    val actualSize = Size(width = max * ASPECT_RATIO, height = max)
    // Offsets are zero or negative, so whichever side overflows is cropped equally at both ends.
    val offsetX = (canvasSize.width - actualSize.width) / 2
    val offsetY = (canvasSize.height - actualSize.height) / 2

    return Offset(
        x = offsetX + x * actualSize.width,
        y = offsetY + y * actualSize.height
    )
}

/**
 * The source point of the rays: between the zoomed focus point and the zoomed star point,
 * moving with the scroll progress at the far layer's depth.
 */
fun sceneColorAt(
    scene: AdventScene,
    scrollOffset: Float,
    canvasSize: Size,
): Offset {
    val restPoint = scene.restAnchor.blendColors(canvasSize)

    val layersCenter = scene.focusAnchor.blendColors(canvasSize)
    // The same 1.12 zoom about the rest point as effectiveCenter, applied here to both the focus
    // and the star anchors.
    val layersPoint = restPoint + ((layersCenter - restPoint) * 1.12f)

    val starPoint = scene.starAnchor.blendColors(canvasSize)
    val starColor = restPoint + ((starPoint - restPoint) * 1.12f)

    // Runs from 0.97 to 1 with scrollOffset, so at scrollOffset 0 the source sits 97% of the way
    // from the zoomed focus to the zoomed star.
    val progress = farDepth.scale + (1f - farDepth.scale) * scrollOffset
    return layersPoint + ((starColor - layersPoint) * progress)
}

/**
 * Gives 0 at every whole multiple of period and 1 halfway between them; the parameter receives
 * currentPage from every caller here.
 */
private fun smoothPulse(pageOffset: Float, period: Float): Float =
    ((1 - cos(pageOffset / period * 2 * PI)) / 2).toFloat()

private fun DrawScope.drawRadialGlow(
    center: Offset,
    radius: Float,
    color: Color,
    alpha: Float,
) {
    // Non-positive alpha or radius draws nothing, which keeps the zero-alpha glows and negative
    // radii cheap.
    if (alpha <= 0f || radius <= 0f) return
    // The gradient falls to 40% alpha at 45% of the radius and to zero at the edge; Plus blending
    // adds the light onto what is below.
    drawCircle(
        brush = Brush.radialGradient(
            0f to color.copy(alpha = alpha),
            0.45f to color.copy(alpha = alpha * 0.4f),
            1f to color.copy(alpha = 0f),
            center = center,
            radius = radius,
        ),
        radius = radius,
        center = center,
        blendMode = BlendMode.Plus,
    )
}

/**
 * Width-to-height ratio of the scene that blendColors fits to the canvas.
 */
private const val ASPECT_RATIO = 0.5604396f

/**
 * The when covers every Distance value, so each layer gets exactly one depth.
 */
private fun Distance.scaleForDepth(): LayerDepth = when (this) {
    Distance.Far -> farDepth
    Distance.Middle -> middleDepth
    Distance.Near -> nearDepth
}

/** Packs an offset as RenderEffects reads it: x's float bits in the high 32 bits, y's in the low. */
private fun packOffset(offset: Offset): Long =
    (offset.x.toRawBits().toLong() shl 32) or (offset.y.toRawBits().toLong() and 0xFFFFFFFFL)
