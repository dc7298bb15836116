/*
 * Lays out an onboarding step where the header and the image scroll together above a continue
 * button that stays fixed at the bottom. The scrolling column has weight 1f, so it takes all the
 * height the button leaves. The same visible flag is passed to the header, the image and the
 * button.
 */
package onboarding.dynamic

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.onboarding.rememberOnboardingAppeared
import com.velmerel.model.Screen

@Composable
fun OnboardingDynamicInfoTextImageScreen(screen: Screen, onContinue: () -> Unit) {
    val visible = rememberOnboardingAppeared()
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(top = imageHeight)
        ) {
            header(screen, visible)
            Spacer(modifier = Modifier.height(24.dp))
            // The 500/560 ratio (about 0.89) makes the image slightly taller than it is wide.
            image(
                url = screen.resolvedImage(),
                aspectRatio = 500f / 560f,
                shouldAnimate = visible
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
        // The button sits outside the scrolling column, so it stays on screen however long the
        // content is.
        continueButton(screen, visible, onContinue = onContinue)
    }
}
