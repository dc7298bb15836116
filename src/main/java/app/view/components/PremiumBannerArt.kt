package app.view.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import resources.R

/**
 * The phase of the premium banners' drifting gradient. It runs once through a full period of
 * sin(phase * 0.55) and starts again, so the loop has no jump.
 */
@Composable
fun rememberPremiumBannerPhase(): State<Float> =
    rememberInfiniteTransition(label = "premiumBannerPhase").animateFloat(
        initialValue = 0f,
        targetValue = (2 * PI / 0.55).toFloat(),
        animationSpec = infiniteRepeatable(tween(durationMillis = 8000, easing = LinearEasing)),
        label = "phase",
    )

/** The profile banner's art: the premium icon in the text color on a round badge of [secondary]. */
@Composable
fun ProfilePremiumIcon(onSurface: Color, secondary: Color, modifier: Modifier = Modifier.size(64.dp)) {
    Box(
        modifier = modifier.background(secondary, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.premium_icon),
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            colorFilter = ColorFilter.tint(onSurface),
        )
    }
}

/** The themes banner's art: a phone outline in the text color marked with the premium icon in [primary]. */
@Composable
fun PremiumPhoneMarkIllustration(modifier: Modifier, onSurface: Color, primary: Color) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Image(
            painter = painterResource(R.drawable.phone_frame),
            contentDescription = null,
            colorFilter = ColorFilter.tint(onSurface),
        )
        Image(
            painter = painterResource(R.drawable.premium_icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(primary),
        )
    }
}

/** The categories banner's art: the premium categories icon in the text color on a tile of [secondary]. */
@Composable
fun DockPremiumIllustration(onSurface: Color, secondary: Color, modifier: Modifier = Modifier.fillMaxSize()) {
    Box(
        modifier = modifier.padding(8.dp).background(secondary, RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_premium_categories),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            colorFilter = ColorFilter.tint(onSurface),
        )
    }
}
