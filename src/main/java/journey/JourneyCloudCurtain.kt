/*
 * Draws a full-screen overlay: a background box that fades in, then three cloud images placed by
 * fractions of the container size. The progress lambda is read only inside graphicsLayer blocks,
 * so a new value updates layer properties without rebuilding the images. At progress 0 the
 * background is clear and the clouds are shifted by their travel; at 1 they rest at their base
 * positions, larger.
 */
package journey

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import app.resources.Drawables
import app.theme.AppTheme

/**
 * Full-screen cloud curtain overlay.
 * The background fades in with the square of [progress]; each cloud slides horizontally
 * and grows as [progress] goes from 0 to 1.
 */
@Composable
fun JourneyCloudCurtain(
    progress: () -> Float,
    modifier: Modifier = Modifier,
) {
    val curtainColor = AppTheme.colorScheme.curtainBackground
    BoxWithConstraints(
        modifier = modifier.fillMaxSize().clipToBounds(),
    ) { drawCurtainContent(progress, curtainColor) }
}

@Composable
private fun BoxWithConstraintsScope.drawCurtainContent(
    progress: () -> Float,
    curtainColor: Color,
) {
    // Container size in Dp from the BoxWithConstraints constraints; cloud width and position are
    // fractions of these.
    val contentWidth = maxWidth
    val contentHeight = maxHeight
    val curtainModifier = Modifier.fillMaxSize()
    Box(
        modifier = curtainModifier
            .graphicsLayer { applyCurtainScale(progress, this) }
            .background(curtainColor),
    )
    // Clouds are drawn in list order, so later entries sit on top. Unbounded TopStart wrapping
    // keeps each image at its own width with its origin at the top-left, so the translations below
    // position it absolutely.
    CloudConfigs.forEach { config ->
        Image(
            painter = painterResource(config.drawableRes),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize(Alignment.TopStart, unbounded = true)
                .width(Dp(config.widthFraction * contentWidth.value))
                .graphicsLayer { applyCloudLayer(progress, contentWidth, config, contentHeight, this) },
            contentScale = ContentScale.Fit,
        )
    }
}

private fun applyCurtainScale(
    progress: () -> Float,
    scope: GraphicsLayerScope,
) {
    // Squaring makes the fill lag the clouds: progress 0.5 gives alpha 0.25, and only progress 1
    // gives full opacity.
    scope.alpha = (progress() * progress()).coerceIn(0f, 1f)
}

private fun applyCloudLayer(
    progress: () -> Float,
    curtainWidth: Dp,
    config: CloudConfig,
    curtainHeight: Dp,
    scope: GraphicsLayerScope,
) {
    val read = progress().coerceIn(0f, 1f)
    // Scale grows linearly from 0.76 at progress 0 to 1.14 at 1; at 0.5 it is 0.95.
    val baseScale = 0.76f + read * 0.38f
    // Position as a fraction of width: xFraction plus the remaining travel. With xFraction 0.4 and
    // xTravel -1.5, progress 0 gives -1.1 (off the left edge) and progress 1 gives 0.4.
    val horizontalOffset =
        config.xFraction + config.xTravel * (1f - read)
    val horizontalTravel = with(scope) { curtainWidth.toPx() } * horizontalOffset
    val verticalTravel = with(scope) { curtainHeight.toPx() } * config.yFraction
    // A negative scaleX mirrors the cloud horizontally.
    val scaleX = if (config.flipped) -baseScale else baseScale
    val layerWidth = scope.size.width
    val layerHeight = scope.size.height

    // Subtracting half the layer size centres the cloud on the computed point. Scaling uses the
    // default centre pivot, so that centre stays put as the cloud grows.
    scope.translationX = horizontalTravel - layerWidth / 2f
    scope.translationY = verticalTravel - layerHeight / 2f
    scope.scaleX = scaleX
    scope.scaleY = baseScale
}

private val CloudConfigs = listOf(
    CloudConfig(Drawables.journeyCloud1, 0.42f, 0.16f, 1.7f, -1.7f, false),
    CloudConfig(Drawables.journeyCloud2, 0.58f, 0.50f, 1.8f, 1.8f, true),
    CloudConfig(Drawables.journeyCloud3, 0.45f, 0.85f, 1.7f, -1.7f, false),
)
