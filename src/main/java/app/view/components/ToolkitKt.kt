/*
 * Compose helpers for analytics, pager and styling. The back handlers intercept the system back
 * press, log a back-tap event through the analytics manager and only then run the caller's
 * callback. The screen-view trackers log one event when they first enter composition. The
 * remaining helpers turn a color token into a Compose color, draw a filled rounded backdrop with a
 * border and extra space below, and build an optional origin parameter map.
 */
package app.view.components

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.foundation.border
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import app.utils.ColorValue as ColorToken
import app.utils.toAndroidColor as resolveColor

// Fades the content out, jumps the pager back to the first page and fades it in again.
suspend fun resetPagerWithFade(pagerState: PagerState, alpha: Animatable<Float, AnimationVector1D>) {
    // Suspends until fully transparent, so the page jump below happens while nothing is visible.
    alpha.animateTo(0f, spring(stiffness = 200f))
    // The jump is instant, with no scroll animation, because the content is hidden.
    pagerState.scrollToPage(0)
    alpha.animateTo(1f, spring(stiffness = 200f))
}

@Composable
fun TrackedBackHandler(screenName: String, params: Map<String, Any>? = emptyMap(), onBack: () -> Unit) {
    BackHandler {
        // Null params are turned into an empty map, so null and the default log the same thing.
        trackBackWithParamsAndInvoke(screenName, params, onBack)
    }
}

@Composable
fun TrackedBackHandlerSimple(screenName: String, onBack: () -> Unit) {
    BackHandler {
        trackBackAndInvoke(screenName, onBack)
    }
}

private fun trackBackAndInvoke(screenName: String, onBack: () -> Unit) {
    // The event is logged before the callback runs, so it has already been sent even if onBack
    // leaves the screen or throws.
    AnalyticsManager.trackBackButtonTapped(screenName)
    onBack()
}

private fun trackBackWithParamsAndInvoke(
    screenName: String,
    params: Map<String, Any>?,
    onBack: () -> Unit
) {
    AnalyticsManager.trackBackButtonTapped(screenName, params.orEmpty())
    onBack()
}

@Composable
fun TrackScreenViewed(action: String, params: Map<String, Any>? = emptyMap()) {
    // Keyed on Unit, so the event fires once per entry into composition, not on recomposition.
    // Later changes to params are never logged.
    LaunchedEffect(Unit) {
        AnalyticsManager.registerAction(action, params.orEmpty())
    }
}

@Composable
fun TrackGeneratedScreenViewed(action: String, generator: () -> Map<String, Any>) {
    LaunchedEffect(Unit) {
        // The generator is called inside the effect, so its map is built only once, when the
        // effect starts.
        AnalyticsManager.registerAction(action, generator())
    }
}

fun ColorToken.resolveColorLong(context: Context): Color =
    Color(this.resolveColor(context))

fun Modifier.elevationBorder(
    color: Color,
    borderRadius: Dp,
    borderWidth: Dp = 1.5.dp,
    yOffset: Dp = 0.dp,
    alphaFactor: Float = 1f
): Modifier = this.then(
    Modifier
        // Reserves 4.dp of extra height below the content for the drawn shadow.
        .layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            // Only the height grows. At density 2, for example, 4.dp adds 8px, and the content
            // sits at the top so the extra space is below it.
            layout(placeable.width, placeable.height + 4.dp.roundToPx()) {
                placeable.placeRelative(0, 0)
            }
        }
        // Paints a filled rounded rect behind the content, stretched down by yOffset.
        .drawBehind {
            val radius = CornerRadius(borderRadius.toPx(), borderRadius.toPx())
            // The height is stretched by yOffset. For example, 40dp content with yOffset 4.dp
            // gives a 44dp rect that reaches below the content.
            drawRoundRect(
                color = color,
                size = size.copy(height = size.height + yOffset.toPx()),
                cornerRadius = radius
            )
        }
        .border(
            width = borderWidth,
            color = color.copy(alpha = alphaFactor),
            shape = RoundedCornerShape(borderRadius)
        )
)

/**
 * A null origin gives an empty map. An origin "x" gives {"Origin": "x"}.
 */
fun originParams(origin: String?): Map<String, String> =
    origin?.let { mapOf("Origin" to it) }.orEmpty()
