/*
 * Builds the shared pieces of a dynamic onboarding screen from a Screen model: a header with title
 * and optional subtitle, a Glide-loaded image and a continue button. Text comes from resolveString
 * on the screen's content, and an empty result hides the subtitle or the whole button. Entrance
 * animations are staggered by index: with defaults the title uses 0, the subtitle 1 and the button
 * 2, all sharing startCounter 3.
 */
package onboarding.dynamic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Screen
import app.onboarding.continueButtonEntrance
import app.onboarding.fadeScaleEntrance
import app.onboarding.fadeSlideEntrance
import app.view.components.onboardingSubtitle
import app.view.components.onboardingTitle
import app.view.components.primaryButton

internal val imageHeight: Dp = 84.dp

@Composable
internal fun header(screen: Screen, shouldAnimate: Boolean, modifier: Modifier = Modifier, animationDelayMultiplier: Int = 0, startCounter: Int = 3) {
    val context = LocalContext.current
    // Resolved once up front so its emptiness can decide whether the spacer and subtitle are drawn
    // at all.
    val subtitle = resolveString(screen.content?.subtitle, context)

    Column(modifier = modifier.fillMaxWidth().padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With the default multiplier of 0 the title animates at index 0, ahead of the subtitle
        // and the button.
        val headerAnimationModifier = Modifier.fadeSlideEntrance(animate = shouldAnimate,
            index = animationDelayMultiplier,
            startCounter = startCounter)

        Box(modifier = headerAnimationModifier) {
            onboardingTitle(text = resolveString(screen.content?.title, context))
        }
        // An empty subtitle drops both the 16dp spacer and the subtitle box, leaving the title
        // alone.
        if (subtitle.isNotEmpty()) {
            Spacer(modifier = Modifier.height(16.dp))

            // The subtitle enters one step after the title.
            val subtitleAnimationModifier = Modifier.fadeSlideEntrance(animate = shouldAnimate,
                index = animationDelayMultiplier + 1,
                startCounter = startCounter)

            Box(modifier = subtitleAnimationModifier) {
                onboardingSubtitle(text = subtitle)
            }
        }
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun image(url: String?, aspectRatio: Float, shouldAnimate: Boolean, modifier: Modifier = Modifier) {
    // A null contentDescription marks the image as decorative. Fit keeps the whole image inside a
    // box whose height is width divided by aspectRatio, so 300dp wide at 2f gives 150dp.
    GlideImage(model = url,
        contentDescription = null,
        modifier = modifier.fillMaxWidth()
            .aspectRatio(aspectRatio)
            .fadeScaleEntrance(animate = shouldAnimate),
        contentScale = ContentScale.Fit)
}

@Composable
internal fun continueButton(screen: Screen, animate: Boolean, delayMultiplier: Int = 2, startCounter: Int = 3, onContinue: () -> Unit) {
    val context = LocalContext.current
    val title = resolveString(screen.content?.button?.title, context)

    // With no resolved button title nothing is drawn, so onContinue can never fire from this
    // screen.
    if (title.isEmpty()) return

    val continueButtonModifier = Modifier
        .fillMaxWidth()
        .padding(start = 24.dp, end = 24.dp, bottom = 24.dp)
        .continueButtonEntrance(animate = animate, index = delayMultiplier, startCounter = startCounter)

    // The tap event is tracked before onContinue runs, so it is recorded even if the callback
    // moves to another screen.
    primaryButton(text = title, modifier = continueButtonModifier, onClick = {
        AnalyticsManager.trackAction(AnalyticsManager.OnboardingEventNames.buildContinueButtonTapped(screen.eventsPrefix()))
        onContinue()
    })
}
