/*
 * Shows a single marketing message above a full-width continue button and reports the tap before
 * moving on. The screen holds no state: it only renders text and forwards the button press to
 * onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources.StringRes
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import app.view.components.primaryButton
import com.velmerel.managers.AnalyticsManager
import androidx.compose.material3.Text

@Composable
fun OnboardingMktHookScreen(onContinue: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This empty box and the spacer below have equal weight, so the leftover height is split
        // evenly above and below the text. That keeps the text vertically centered while the
        // button stays at the bottom.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {}

        Text(
            text = stringResource(StringRes.mktHookTitle),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            color = AppTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.weight(1f))

        primaryButton(
            text = stringResource(StringRes.mktHookNext),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                AnalyticsManager.trackEvent("Onboarding Mkt Hook Screen - Next Button Tapped")
                onContinue()
            }
        )
    }
}
