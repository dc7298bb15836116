/*
 * Shows an info card anchored to the bottom of a dimmed full-screen backdrop, with a label, a
 * gently bobbing illustration, a title, a description and a start button. JourneyGameInfoCard
 * holds five progress values that animate from 0 to 1 after staggered delays. Each element reads
 * one of them by index through a private helper in its graphicsLayer block, which turns progress
 * into alpha, offset, scale or rotation. Tapping the backdrop calls onClose, tapping the card does
 * nothing, and the button calls onStart.
 */
package journey

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme
import app.view.components.LocalBottomBarPadding
import app.view.components.primaryButton
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.sin

@Composable
fun FloatingIllustration(
    @DrawableRes illustrationRes: Int,
    modifier: Modifier = Modifier,
) {
    // The clock value feeds applyFloatMotion, which sets the image's layer translation and
    // rotation from it.
    val clock = rememberAnimationClock()
    val painter = painterResource(id = illustrationRes)
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .size(110.dp)
            .graphicsLayer { applyFloatMotion(clock, this) },
    )
}

/**
 * Bobs the layer within ±4dp vertically and tilts it within ±1.5 degrees. The two sine terms use
 * different rates (1.6 and 1.1 per clock unit), so the bob and the tilt drift in and out of phase
 * instead of moving together. At clock 0 both are zero.
 */
private fun applyFloatMotion(clock: Float, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.translationY = sin(1.6f * clock) * graphicsLayer.run { 4.dp.toPx() }
    graphicsLayer.rotationZ = sin(clock * 1.1f) * 1.5f
}

@Composable
fun JourneyGameInfoCard(
    display: JourneyGameCardDisplay,
    onStart: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colorScheme = AppTheme.colorScheme
    // Holds one progress value per element: 0 is the label, 1 the illustration, 2 the title, 3 the
    // description and 4 the start button. remember keeps them across recompositions.
    val items = remember { List(5) { Animatable(0f) } }

    // Staggered entrance: each card element animates in after its own delay.
    LaunchedEffect(Unit) {
        // Each pair is (start delay in ms, spec), and its list position must match the items index
        // it drives. Every entry runs in its own coroutine, so the delays overlap rather than add
        // up: the button starts at 380ms, not at the sum of all delays. Springs with damping below
        // 1 overshoot past 1 before settling, which is why the later helpers clamp alpha.
        listOf(
            50L to tween<Float>(durationMillis = 300),
            100L to spring<Float>(dampingRatio = 0.6f, stiffness = stiffnessForPeriod(0.5f)),
            220L to spring<Float>(dampingRatio = 0.75f, stiffness = stiffnessForPeriod(0.45f)),
            300L to spring<Float>(dampingRatio = 0.75f, stiffness = stiffnessForPeriod(0.45f)),
            380L to spring<Float>(dampingRatio = 0.75f, stiffness = stiffnessForPeriod(0.45f)),
        ).forEachIndexed { index, (delayMillis, spec) ->
            launch {
                delay(delayMillis)
                items[index].animateTo(targetValue = 1f, animationSpec = spec)
            }
        }
    }

    // Any tap that the card does not consume lands on this backdrop and calls onClose. Because
    // indication is null, the tap shows no ripple.
    Box(
        modifier              = modifier.fillMaxSize()
            .background(Color.Black.copy(alpha = 0.25f))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication        = null,
                onClick           = onClose,
            ),
        contentAlignment      = Alignment.BottomCenter,
    ) {
        // The padding before background leaves a margin outside the card, and the bottom margin is
        // raised by LocalBottomBarPadding to clear the bottom bar. The final 20dp padding sits
        // inside the border and spaces the content.
        Column(
            modifier            = Modifier
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp + LocalBottomBarPadding.current)
                .fillMaxWidth()
                .background(colorScheme.cardBackground, RoundedCornerShape(24.dp))
                .border(JourneyDimens.borderWidth, colorScheme.cardBorder, RoundedCornerShape(24.dp))
                // Consumes taps on the card so they don't reach the dismissing backdrop.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication        = null,
                    onClick           = {},
                )
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text      = display.eyebrow,
                modifier  = Modifier.graphicsLayer { applyEntranceScale(items, this) },
                color     = colorScheme.textSecondary.copy(alpha = 0.55f),
                style     = AppTheme.typography.label.copy(
                    fontWeight    = FontWeight.Bold,
                    letterSpacing = 2.5.sp,
                ),
            )
            // The float motion runs in a layer inside this one, so the entrance scale and tilt
            // combine with the bobbing instead of replacing it.
            FloatingIllustration(
                illustrationRes = display.illustrationRes,
                modifier        = Modifier.graphicsLayer { applyEntranceFade(items, this) },
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text      = display.title,
                    modifier  = Modifier.graphicsLayer { applyEntranceSlide(items, this) },
                    color     = colorScheme.textPrimary,
                    textAlign = TextAlign.Center,
                    style     = AppTheme.typography.headline,
                )
                Text(
                    text      = display.description,
                    modifier  = Modifier.graphicsLayer { applyEntranceOffset(items, this) },
                    color     = colorScheme.textPrimary.copy(alpha = 0.65f),
                    textAlign = TextAlign.Center,
                    style     = AppTheme.typography.body,
                )
            }
            // The test tag lets UI tests find the start button.
            primaryButton(
                text     = display.startTitle,
                modifier = Modifier
                    .padding(top = 6.dp)
                    .fillMaxWidth()
                    .testTag("journey.info.start")
                    .graphicsLayer { applyEntranceReveal(items, this) },
                onClick  = onStart,
            )
        }
    }
}

/**
 * Reads items[0], which is driven by a tween that stays within 0 to 1, so alpha needs no clamp.
 * The label rises from 8dp below its place.
 */
private fun applyEntranceScale(
    items: List<Animatable<Float, *>>,
    graphicsLayer: GraphicsLayerScope,
) {
    val progress = items[0].value
    graphicsLayer.alpha = progress
    graphicsLayer.translationY = (1f - progress) * graphicsLayer.run { 8.dp.toPx() }
}

/**
 * Scale grows from 0.4 at progress 0 to 1 at progress 1; for example, progress 0.5 gives 0.7.
 * Rotation eases from -7 degrees to 0. When the spring overshoots past 1, the image briefly grows
 * beyond full size and tilts slightly the other way, while alpha stays clamped.
 */
private fun applyEntranceFade(
    items: List<Animatable<Float, *>>,
    graphicsLayer: GraphicsLayerScope,
) {
    val progress = items[1].value
    graphicsLayer.alpha = progress.coerceIn(0f, 1f)
    val scale = 0.6f * progress + 0.4f
    graphicsLayer.scaleX = scale
    graphicsLayer.scaleY = scale
    graphicsLayer.rotationZ = (1f - progress) * -7f
}

/**
 * Slides the title up from 14dp below. At an overshoot of 1.05 the translation becomes -0.7dp, a
 * brief rise above its resting spot before it settles.
 */
private fun applyEntranceSlide(
    items: List<Animatable<Float, *>>,
    graphicsLayer: GraphicsLayerScope,
) {
    val progress = items[2].value
    graphicsLayer.alpha = progress.coerceIn(0f, 1f)
    graphicsLayer.translationY = (1f - progress) * graphicsLayer.run { 14.dp.toPx() }
}

/**
 * Works like the title slide but starts 10dp below and is driven by items[3], 80ms after the
 * title.
 */
private fun applyEntranceOffset(
    items: List<Animatable<Float, *>>,
    graphicsLayer: GraphicsLayerScope,
) {
    val progress = items[3].value
    graphicsLayer.alpha = progress.coerceIn(0f, 1f)
    graphicsLayer.translationY = (1f - progress) * graphicsLayer.run { 10.dp.toPx() }
}

/**
 * Reads the last progress value, so the start button is the final element to appear. It rises from
 * 16dp below, the longest travel of the five.
 */
private fun applyEntranceReveal(
    items: List<Animatable<Float, *>>,
    graphicsLayer: GraphicsLayerScope,
) {
    val progress = items[4].value
    graphicsLayer.alpha = progress.coerceIn(0f, 1f)
    graphicsLayer.translationY = (1f - progress) * graphicsLayer.run { 16.dp.toPx() }
}
