/*
 * Shows an onboarding info screen for a Screen in one of two layouts. When findContent returns a
 * BodyStyle, DynamicInfoCodedBody draws a coded animation, header and continue button centred on
 * screen. Otherwise the screen draws a scrollable image and header above a continue button that
 * stays at the bottom.
 */
package onboarding.dynamic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberOnboardingAppeared
import app.view.components.BodyStyle
import app.view.components.codedAnimation
import com.velmerel.model.Screen
import onboarding.dynamic.continueButton
import onboarding.dynamic.header
import onboarding.dynamic.image

private val imageTextImageHeight = 198.dp
private val contentWidth = 250.dp
/**
 * Used with offset, so the animation block is drawn 84dp higher without changing its measured size
 * or the space the spacers divide.
 */
private val overlapOffset = 84.dp

@Composable
fun OnboardingDynamicInfoImageTextScreen(screen: Screen, onContinue: () -> Unit) {
    val bodyStyle = findContent(screen.id)
    // Called before the branch so both layouts share it; the 220ms delay applies only to the coded
    // body, and the image layout starts with no delay.
    val animated = rememberOnboardingAppeared(if (bodyStyle != null) 220L else 0L)
    if (bodyStyle != null) {
        DynamicInfoCodedBody(screen, bodyStyle, animated, onContinue)
        // Returning here keeps the image layout from also being drawn below the coded body.
        return
    }

    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The weight gives the scrolling area all height left after continueButton, so long
        // content scrolls while the button stays in view.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
        ) {
            image(url = screen.resolvedImage(), aspectRatio = 0.82236844f, shouldAnimate = animated)
            header(screen = screen, shouldAnimate = animated, modifier = Modifier.padding(top = 24.dp))
            Spacer(modifier = Modifier.height(24.dp))
        }
        continueButton(screen = screen, animate = animated, onContinue = onContinue)
    }
}

// No screen currently maps to a coded animation body.
private fun findContent(id: String): BodyStyle? = null

@Composable
private fun DynamicInfoCodedBody(
    screen: Screen,
    style: BodyStyle,
    animated: Boolean,
    onContinue: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This spacer and the matching one below split the free height equally, so the animation
        // and header sit centred above the button.
        Spacer(modifier = Modifier.weight(1f))
        Column(
            modifier = Modifier.offset(y = -overlapOffset),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier.height(imageTextImageHeight),
                contentAlignment = Alignment.Center,
            ) {
                codedAnimation(
                    animation = style,
                    modifier = Modifier.width(contentWidth).onboardingCascadeIn(animated, 0, 3),
                )
            }
            Spacer(modifier = Modifier.height(34.dp))
            // The header and the button both start from counter 3 and differ only in delay
            // multiplier: 1 for the header, 2 for the button.
            header(
                screen = screen,
                shouldAnimate = animated,
                animationDelayMultiplier = 1,
                startCounter = 3,
            )
        }
        Spacer(modifier = Modifier.weight(1f))
        Spacer(modifier = Modifier.height(20.dp))
        continueButton(
            screen = screen,
            animate = animated,
            delayMultiplier = 2,
            startCounter = 3,
            onContinue = onContinue,
        )
    }
}
