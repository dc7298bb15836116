package advent

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppTheme
import com.velmerel.advent.AdventDoor
import com.velmerel.advent.AdventStatus

/**
 * One door of the advent calendar: a square tile with the day's number, showing the day's
 * thumbnail once it is open. While the door opens, its lid swings away by [lidProgress]. A
 * [flyOffset] (px, the sweeping light's position against the tile's centre) draws the light
 * passing over the tile. Each change of [shakeTrigger] shakes the tile (a locked door tapped), and
 * each change of [cooldownTrigger] makes it pulse once (its day was just closed).
 */
@Composable
fun AdventDayTile(
    door: AdventDoor,
    label: String,
    image: ImageBitmap?,
    isSpecial: Boolean,
    modifier: Modifier = Modifier,
    stage: AdventOpeningStage? = null,
    lidProgress: Float = 0f,
    flyOffset: Float? = null,
    shakeTrigger: Int = 0,
    cooldownTrigger: Int = 0,
) {
    val palette = adventPalette()
    val shape = RoundedCornerShape(AdventTileMetrics.tileCornerRadius)
    val shake = remember { Animatable(0f) }
    val pulse = remember { Animatable(1f) }
    LaunchedEffect(shakeTrigger) {
        if (shakeTrigger == 0) return@LaunchedEffect
        shake.snapTo(0f)
        shake.animateTo(0f, keyframes {
            durationMillis = 360
            -6f at 60
            6f at 140
            -4f at 220
            3f at 290
        })
    }
    LaunchedEffect(cooldownTrigger) {
        if (cooldownTrigger == 0) return@LaunchedEffect
        pulse.snapTo(0.92f)
        pulse.animateTo(1f, spring(dampingRatio = 0.5f, stiffness = 400f))
    }
    // The door counts as open while its lid swings away, so the picture shows through.
    val isOpen = door.state == AdventStatus.Opened || stage != null
    val faceColor = when (door.state) {
        AdventStatus.Locked -> palette.card.copy(alpha = palette.adjustedAlpha(0.6f))
        AdventStatus.Missed -> palette.card.copy(alpha = 0.85f)
        else -> palette.card
    }
    val borderColor = when {
        door.state == AdventStatus.Today || isSpecial -> palette.highlight
        else -> palette.cardStroke
    }
    Box(
        modifier
            .aspectRatio(1f)
            .graphicsLayer {
                translationX = shake.value * density
                scaleX = pulse.value
                scaleY = pulse.value
            }
            .padding(AdventTileMetrics.tileInset)
            .clip(shape)
            .background(faceColor)
            .border(AdventTileMetrics.borderWidth, borderColor, shape)
            .drawWithContent {
                drawContent()
                if (flyOffset != null && flyOffset > -size.width && flyOffset < size.width) {
                    // A soft vertical band of light centred flyOffset px from the tile's centre.
                    val x = size.width / 2f + flyOffset
                    val half = size.width * 0.35f
                    drawRect(
                        brush = Brush.horizontalGradient(
                            listOf(Color.Transparent, palette.glow.copy(alpha = 0.45f), Color.Transparent),
                            startX = x - half,
                            endX = x + half,
                        ),
                        topLeft = Offset(x - half, 0f),
                        size = androidx.compose.ui.geometry.Size(half * 2f, size.height),
                        blendMode = palette.glowBlendMode,
                    )
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        if (isOpen && image != null) {
            Image(image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        if (!isOpen || image == null || (stage != null && lidProgress < 1f)) {
            // The lid: the closed face with the day's number, swinging open about its left edge.
            Box(
                Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        transformOrigin = TransformOrigin(0f, 0.5f)
                        rotationY = -100f * lidProgress
                        alpha = 1f - lidProgress
                        cameraDistance = density * 8f
                    }
                    .background(if (isOpen && image != null) faceColor else Color.Transparent),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    label,
                    color = if (door.state == AdventStatus.Locked) palette.secondaryInk else palette.ink,
                    style = AppTheme.typography.label.copy(
                        fontWeight = if (door.state == AdventStatus.Today) FontWeight.Bold else FontWeight.Medium,
                    ),
                )
            }
        }
    }
}
