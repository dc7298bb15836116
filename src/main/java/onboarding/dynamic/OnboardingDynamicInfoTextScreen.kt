/*
 * Shows a text-only onboarding step: a header and a continue button under the shared imageHeight
 * top padding.
 */
package onboarding.dynamic

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.onboarding.rememberOnboardingAppeared
import com.velmerel.model.Screen

@Composable
fun OnboardingDynamicInfoTextScreen(screen: Screen, onContinue: () -> Unit) {
    val visible = rememberOnboardingAppeared()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = imageHeight)
    ) {
        // This spacer and the one below have equal weight, so the header sits centred between the
        // top padding and the button.
        Spacer(modifier = Modifier.weight(1f))
        header(screen, visible)
        Spacer(modifier = Modifier.weight(1f))
        continueButton(screen, visible, onContinue = onContinue)
    }
}
