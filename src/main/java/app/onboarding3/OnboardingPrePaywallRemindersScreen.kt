/*
 * Shows a pre-paywall onboarding screen with a title and subtitle header, a full-width image
 * centred between two equal flexible spacers, and a Next button at the bottom. Tapping the button
 * records an analytics event and then calls the caller's onContinue, which decides where the flow
 * goes.
 */
package app.onboarding3

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.R
import com.velmerel.managers.AnalyticsManager
import app.onboarding.onboardingTitleHeader
import app.view.components.primaryButton
import app.onboarding.horizontalAlignment
import app.onboarding.paddedModifier

@Composable
fun OnboardingPrePaywallRemindersScreen(onContinue: () -> Unit) {
    Column(
        modifier = paddedModifier,
        horizontalAlignment = horizontalAlignment,
    ) {
        onboardingTitleHeader(
            title = stringResource(R.string.onboarding_pre_paywall_reminders_title),
            subtitle = stringResource(R.string.onboarding_pre_paywall_reminders_subtitle),
        )
        // This spacer and the one after the image both use weight 1f, so they split the leftover
        // height equally and the image sits midway between header and button.
        Spacer(modifier = Modifier.weight(1f))
        // Crop scales the image to fill the full width and cuts off whatever overflows; the null
        // contentDescription marks it decorative for accessibility services.
        Image(
            painter = painterResource(R.drawable.onboarding_pre_paywall_reminders),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.weight(1f))
        primaryButton(
            text = stringResource(R.string.onboarding_pre_paywall_reminders_next),
            modifier = Modifier.fillMaxWidth(),
            onClick = { trackNextTapped(onContinue) },
        )
    }
}

/**
 * Sends the event before invoking onContinue, so the tap is logged before control moves on.
 */
private fun trackNextTapped(onContinue: () -> Unit) {
    AnalyticsManager.trackEvent("Onboarding Pre Paywall Reminder Screen - Next Button Tapped")
    onContinue()
}
