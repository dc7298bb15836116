package journey

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

val sceneryWidth = 1400.dp
val sceneryHeight = 600.dp

val overlayHeight = 310.dp
val badgeSize = 34.dp

// Szenerie-Bild laden und einblenden
@Composable
fun JourneySceneryImage(url: String, modifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    val density = LocalDensity.current
    // Decode height in pixels, from the fixed 600 dp scenery height and the current density.
    val heightPx = with(density) { sceneryHeight.roundToPx() }

    // Bitmap aus Cache holen oder laden
    val cache = produceState(initialValue = SceneryCache.getBitmap(url), key1 = url) {
        // Only load on a cache miss. A cached bitmap is already the initial value, so the alpha
        // starts at 1 and there is no fade. A new url restarts this block and takes its cached bitmap first.
        value = SceneryCache.getBitmap(url)
        if (value == null) {
            value = SceneryCache.loadScenery(ctx, url, heightPx)
        }
    }
    // Bild einblenden
    val alphaAnim = animateFloatAsState(
        targetValue = if (cache.value != null) 1f else 0f,
        animationSpec = tween(durationMillis = 350),
        label = "journeySceneryFade"
    )

    // The unbounded wrap lets the 1400×600 dp box exceed a smaller parent, centred and overflowing
    // on both sides.
    Box(
        modifier = modifier
            .wrapContentSize(Alignment.Center, unbounded = true)
            .size(sceneryWidth, sceneryHeight)
            .graphicsLayer { alpha = alphaAnim.value },
        contentAlignment = Alignment.Center
    ) {
        // Draws nothing while the bitmap is null.
        cache.value?.let { bitmap ->
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
