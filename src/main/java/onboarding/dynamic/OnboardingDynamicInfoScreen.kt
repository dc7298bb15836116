/*
 * Renders an onboarding info step from a Screen, with an optional image, a title and a continue
 * button. All three share the flag from rememberOnboardingAppeared, which drives their entrance
 * animations. The layout depends on whether an image is present. Tapping the button records an
 * analytics action and then calls onContinue.
 */
package onboarding.dynamic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.layout.ContentScale
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingHorizontalAlignment
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.zeroTopModifier
import app.view.components.primaryButton
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Screen
import app.theme.AppTheme

@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun OnboardingDynamicInfoScreen(screen: Screen, onContinue: () -> Unit) {
    // The context is read during composition because both resolveString calls below run while
    // composing, not inside the click handler.
    val context = LocalContext.current
    // A null image and a blank image are both treated as no image, so the checks that show the
    // image and insert the title spacer must use the same test.
    val image = screen.image()
    val visible = rememberOnboardingAppeared()

    Column(
        verticalArrangement = Arrangement.Top
    ) {
        if (!image.isNullOrBlank()) {
            // The fixed 72dp top gap is added only when an image is shown.
            Spacer(modifier = Modifier.height(72.dp))
            // This box and the text column each take weight 1f, so they split the remaining height
            // evenly; for example, 800dp minus 72dp leaves 364dp each.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                GlideImage(
                    model = image,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().onboardingIllustrationReveal(visible),
                    contentScale = ContentScale.Fit
                )
            }
        }
        Column(
            modifier = zeroTopModifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = onboardingHorizontalAlignment
        ) {
            // Without an image, a flexible spacer pushes the title down.
            if (image.isNullOrBlank()) {
                // Together with the equal-weight spacer under the title, this centres the title
                // vertically above the button.
                Spacer(modifier = Modifier.weight(1f))
            }
            // A missing content or title becomes an empty string before it is resolved, so the
            // Text always receives a value.
            Text(
                text = resolveString(screen.content?.title ?: "", context),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .onboardingCascadeIn(visible, 0, 2),
                color = AppTheme.colorScheme.textColor,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline,
            )
            // This spacer keeps the button at the bottom of the text column whether or not an
            // image is present.
            Spacer(modifier = Modifier.weight(1f))

            primaryButton(
                text = resolveString(screen.content?.button?.title ?: "", context),
                modifier = Modifier
                    .fillMaxWidth()
                    .onboardingCtaEntrance(visible, 1, 2),
                onClick = { onContinueClicked(screen,onContinue) }
            )
        }
    }
}

/**
 * The analytics event is sent before onContinue runs, so it is recorded before the caller acts on
 * the tap.
 */
private fun onContinueClicked(screen: Screen,onContinue: () -> Unit) {
    AnalyticsManager.trackAction(AnalyticsManager.OnboardingEventNames.buildCtaButtonTapped(screen.eventsPrefix()) )
    onContinue()
}
