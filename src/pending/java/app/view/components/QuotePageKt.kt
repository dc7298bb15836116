package app.view.components

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.HexColorUtils
import app.utils.logDebug

/**
 * Every key in this set also appears in supportedAppKeys.
 */
private val featuredAppKeys: Set<String> = setOf("motivation", "iam", "biblewidgets")

// Progress provider that always reports a fully visible state
private val FullProgress: () -> Float = { 1.0f }

private val supportedAppKeys: Set<String> = setOf(
    "biblewidgets", "vocabulary", "silbo", "iam", "motivation",
    "facts"
)

private val ControlSize = 40.dp
private val ContentPadding = 24.dp
private val TopInset = 88.dp
private val BottomInset = 88.dp
private val PanelHeight = 216.dp

/**
 * Control points (0, 0, 0.58, 1) form the standard CSS ease-out curve.
 */
private val EaseOut = CubicBezierEasing(0.0f, 0.0f, 0.58f, 1.0f)

/**
 * All four springs have a damping ratio below 1, so each overshoots before settling. A lower ratio
 * bounces more, and a higher stiffness settles faster.
 */
private val QuickSpring: SpringSpec<Float> = spring(dampingRatio = 0.45f, stiffness = 816.0f)
private val GentleSpring: SpringSpec<Float> = spring(dampingRatio = 0.62f, stiffness = 273.0f)
private val MediumSpring: SpringSpec<Float> = spring(dampingRatio = 0.6f, stiffness = 632.0f)
private val SlowSpring: SpringSpec<Float> = spring(dampingRatio = 0.72f, stiffness = 386.0f)

private val ButtonSize = 44.dp

// Icon shown inside the first quote action button
@Composable
private fun QuoteActionIcon(tint: Color) {
    Icon(
        painter = painterResource(R.drawable.ic_quote_action),
        contentDescription = "Icon",
        modifier = Modifier.size(36.dp),
        tint = tint,
    )
}

// Hint text that stays dim and briefly pulses to full opacity every six seconds
@Composable
fun AnimatedSwipeUpText(color: Color, modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition()
    val alpha by transition.animateFloat(
        initialValue = 0.2f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Each 6000 ms cycle holds at 0.2 for 5000 ms, rises to full opacity by 5500 ms,
                // then falls back by 6000 ms. Because the cycle ends at its starting value,
                // Restart causes no jump.
                durationMillis = 6000
                0.2f at 0
                0.2f at 5000
                1.0f at 5500
                0.2f at 6000
            },
            repeatMode = RepeatMode.Restart,
        ),
    )
    Text(
        text = stringResource(R.string.swipe_up_hint),
        modifier = modifier,
        color = color.copy(alpha = alpha),
        textAlign = TextAlign.Center,
        style = AppTheme.typography.caption,
    )
}

@Composable
private fun ShareActionButton(onClick: () -> Unit, tint: Color) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(48.dp).testTag("main.action.share"),
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_share),
            contentDescription = "Icon",
            modifier = Modifier.size(36.dp),
            tint = tint,
        )
    }
}

@Composable
private fun FavoriteActionButton(
    anchorState: ActionAnchorState,
    tint: Color,
    onClick: () -> Unit,
    onPositioned: ((LayoutCoordinates) -> Unit)?,
    icon: Painter,
) {
    ActionAnchor(anchorState, tint) {
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .size(48.dp)
                .testTag("main.action.favorite")
                .onGloballyPositioned { onPositioned?.invoke(it) },
        ) {
            Icon(
                painter = icon,
                contentDescription = "Icon",
                modifier = Modifier.size(36.dp),
                tint = tint,
            )
        }
    }
}

// Applies edge-to-edge system bar styling to the hosting activity based on the background color
@Composable
fun EdgeToEdgeController(color: Color) {
    var context: Context = LocalContext.current
    // Walks outward through the ContextWrapper chain, because LocalContext may be a wrapper around
    // the activity rather than the activity itself. If the chain ends at a non-wrapper before
    // reaching a BaseActivity, this throws.
    while (true) {
        if (context !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (context is BaseActivity) {
            val isLight = HexColorUtils.isLightColor(color.toArgb())
            // Keyed on isLight, so the style is rebuilt only when the background crosses between
            // light and dark. The block reads no snapshot state, so derivedStateOf never triggers
            // a recompute on its own.
            val barStyle by remember(isLight) {
                derivedStateOf {
                    if (!isLight) {
                        logDebug("EdgeToEdgeController", "dark")
                        SystemBarStyle.dark(Color.Transparent.toArgb())
                    } else {
                        logDebug("EdgeToEdgeController", "light")
                        SystemBarStyle.light(Color.Transparent.toArgb(), Color.Transparent.toArgb())
                    }
                }
            }
            // Runs on every recomposition and applies the same transparent style to both the
            // status bar and the navigation bar.
            context.enableEdgeToEdge(barStyle, barStyle)
            break
        }
        // Steps one wrapper inward. Reaching a plain Context ends the walk at the throw above.
        context = context.baseContext
    }
}

@Composable
private fun CollectionActionButton(onClick: () -> Unit, icon: Painter, tint: Color) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(48.dp).testTag("main.action.collection"),
    ) {
        Icon(
            painter = icon,
            contentDescription = "Icon",
            modifier = Modifier.size(36.dp),
            tint = tint,
        )
    }
}
