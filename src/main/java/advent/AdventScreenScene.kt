package advent

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import com.velmerel.advent.AdventScene
import kotlin.math.max

/** Colours of the day screen's five rays and of its blue star. */
private val blueRayColor = Color(0xFF4F7BFF)
private val violetRayColor = Color(0xFF8A5CFF)
private val mauveRayColor = Color(0xFFC58CC8)
private val blackRayColor = Color(0xFF000000)
private val purpleRayColor = Color(0xFF6A2C91)
private val blueStarColor = Color(0xFF9CC2FF)

/**
 * The star's blue glow: rises from 0 to 1 over 1200 ms once [active] turns true, and falls back when
 * it turns false.
 */
@Composable
fun animateBlueStar(active: Boolean): State<Float> =
    animateFloatAsState(
        targetValue = if (active) 1f else 0f,
        animationSpec = tween(1200, easing = easeOut),
        label = "blueStar"
    )

/**
 * The scene behind an Advent day: its image layers zoomed by [zoom] about the star, the five rays
 * glowing from the rays' source point with the given strengths (0 to 1), and the blue star.
 */
@Composable
fun AdventScreenScene(
    scene: AdventScene,
    blueRay: Float,
    violetRay: Float,
    mauveRay: Float,
    blackRay: Float,
    purpleRay: Float,
    zoom: Float,
    blueStar: Float,
    modifier: Modifier = Modifier
) {
    BoxWithConstraints(modifier = modifier.fillMaxSize().clipToBounds()) {
        val size = Size(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat())
        val starPoint = scene.starAnchor.blendColors(size)
        val zoomOrigin = if (size.width > 0f && size.height > 0f) {
            TransformOrigin(starPoint.x / size.width, starPoint.y / size.height)
        } else {
            TransformOrigin.Center
        }
        // Layers are drawn back (Far) to front (Near), all zoomed about the star.
        scene.layers.forEach { layer ->
            val image = rememberAdventImage(layer.image)
            if (image != null) {
                Image(
                    bitmap = image,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            transformOrigin = zoomOrigin
                            scaleX = zoom
                            scaleY = zoom
                        }
                )
            }
        }
        Canvas(Modifier.fillMaxSize()) {
            val source = sceneColorAt(scene, 1f, this.size)
            val reach = max(this.size.width, this.size.height)
            // The black ray darkens (normal blending); the coloured ones add light.
            drawRay(source, reach * 0.9f, blackRayColor, blackRay * 0.45f, BlendMode.SrcOver)
            drawRay(source, reach * 0.8f, purpleRayColor, purpleRay * 0.5f, BlendMode.Plus)
            drawRay(source, reach * 0.7f, violetRayColor, violetRay * 0.55f, BlendMode.Plus)
            drawRay(source, reach * 0.6f, mauveRayColor, mauveRay * 0.45f, BlendMode.Plus)
            drawRay(source, reach * 0.5f, blueRayColor, blueRay * 0.6f, BlendMode.Plus)
            val star = scene.starAnchor.blendColors(this.size)
            drawRay(star, reach * 0.12f * blueStar, blueStarColor, blueStar, BlendMode.Plus)
        }
    }
}

private fun DrawScope.drawRay(center: Offset, radius: Float, color: Color, alpha: Float, blendMode: BlendMode) {
    // Nothing to draw before a ray has started.
    if (alpha <= 0f || radius <= 0f) return
    drawCircle(
        brush = Brush.radialGradient(
            0f to color.copy(alpha = alpha.coerceIn(0f, 1f)),
            0.4f to color.copy(alpha = (alpha * 0.35f).coerceIn(0f, 1f)),
            1f to color.copy(alpha = 0f),
            center = center,
            radius = radius,
        ),
        radius = radius,
        center = center,
        blendMode = blendMode,
    )
}
