/*
 * Shows one centered title and a continue button for an onboarding step, with both fading in from
 * the shared appear flag. Tapping the button logs an analytics action and then calls onContinue.
 * The screen keeps no state of its own besides that flag.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.rememberOnboardingAppeared
import app.resources.R
import app.theme.AppTheme
import app.view.components.PrimaryButton
import com.velmerel.managers.AnalyticsManager

@Composable
fun OnboardingJourneyScreen(onContinue: () -> Unit) {
    // A single flag drives both entrance modifiers, so the title and the button animate from the
    // same trigger.
    val appeared = rememberOnboardingAppeared()

    Column(
        modifier = Modifier
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The two equal-weight spacers split the free height between them. This keeps the title
        // midway in the space above the button and pins the button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = stringResource(R.string.onboarding_journey_signup_step1_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .onboardingCascadeIn(appeared, 0, 2),
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.title,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.weight(1f))
        // Its entrance uses index 1 of 2, so it follows the title. The analytics action is
        // recorded before onContinue runs, so it is logged ahead of whatever the caller does next.
        PrimaryButton(
            onClick = {
                AnalyticsManager.registerAction(
                    "Onboarding Jorueny Screen - Next Button Tapped",
                )
                onContinue()
            },
            text = stringResource(R.string.OnboardingJourneyContinueButton),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(appeared, 1, 2),
        )

    }
}
