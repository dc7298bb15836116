/*
 * Shows an onboarding break screen: a header, a scrollable rounded card with a title, a labelled
 * icon, body text and three information rows, and a continue button held at the bottom. One flag
 * from rememberOnboardingAppeared is passed to the header, the card's cascade modifier and the
 * button's entrance modifier, so all three read the same value. Tapping the button first logs an
 * analytics event and then calls the caller's onContinue, which decides what happens next.
 */
package app.onboarding3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import com.velmerel.managers.AnalyticsManager
import components.borderedModifier
import app.view.components.primaryButton
import components.vocabularyWordInformationTableRow
import app.onboarding.contentPadding
import app.onboarding.horizontalAlignment
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingHeader
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.theme.AppTheme

@Composable
fun OnboardingMoreInfoBreakScreen(onContinue: () -> Unit) {
    // Created once and shared by the header, the card and the button below, so they all key off
    // the same state rather than each keeping its own.
    val visible = rememberOnboardingAppeared()
    Column(modifier = paddedModifier, horizontalAlignment = horizontalAlignment) {
        // An empty string fills the third argument, so only the title comes from resources here;
        // the trailing 4 matches the last argument given to the card and button modifiers below.
        onboardingHeader(
            visible,
            stringResource(R.string.onboarding_more_info_break_title),
            "",
            4,
        )
        // Only the card sits in this scrolling column; the header and the continue button are
        // siblings outside it, so scrolling moves the card alone.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding),
            verticalArrangement = Arrangement.Center,
        ) {
            // Modifier order matters: background paints the fill with the same 30dp radius passed
            // to borderedModifier, and clip then keeps the card's contents inside that rounded
            // shape.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .onboardingCascadeIn(visible, 2, 4)
                    .borderedModifier(
                        color = AppTheme.colorScheme.surface,
                        cornerRadius = 30.dp,
                        padding = 4.dp,
                    )
                    .background(
                        color = AppTheme.colorScheme.background,
                        shape = RoundedCornerShape(30.dp),
                    )
                    .clip(RoundedCornerShape(30.dp)),
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        text = stringResource(R.string.onboarding_more_info_break_card_title),
                        color = AppTheme.colorScheme.onSurface,
                        style = AppTheme.typography.bodyLarge,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The label and its icon sit side by side with 8dp between them, centred
                    // vertically so the 20dp icon lines up with the text.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(R.string.onboarding_more_info_break_card_label),
                            color = AppTheme.colorScheme.onSurface,
                            style = AppTheme.typography.bodyMedium,
                        )
                        // A null contentDescription makes accessibility services skip the icon,
                        // leaving the label text beside it to carry the meaning.
                        Icon(
                            painter = painterResource(R.drawable.ic_onboarding_more_info),
                            modifier = Modifier.size(20.dp),
                            tint = AppTheme.colorScheme.onSurface,
                            contentDescription = null,
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.onboarding_more_info_break_card_body),
                        color = AppTheme.colorScheme.onSurface,
                        style = AppTheme.typography.labelLarge,
                        textAlign = TextAlign.Center,
                    )
                    Spacer(
                        modifier = Modifier.height(24.dp)
                    )
                    // Three rows are built the same way: a full-width modifier, a resource string
                    // and one lambda from MoreInfoBreakSingletons, with 16dp spacers between them.
                    vocabularyWordInformationTableRow(
                        Modifier.fillMaxWidth(),
                        stringResource(R.string.onboarding_more_info_break_row_first),
                        MoreInfoBreakSingletons.titleLambda,
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    vocabularyWordInformationTableRow(
                        Modifier.fillMaxWidth(),
                        stringResource(R.string.onboarding_more_info_break_row_second),
                        MoreInfoBreakSingletons.bulletLambda,
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    vocabularyWordInformationTableRow(
                        Modifier.fillMaxWidth(),
                        stringResource(R.string.onboarding_more_info_break_row_third),
                        MoreInfoBreakSingletons.bodyLambda,
                    )
                }
            }
        }
        // A weight of 1f takes all height the header and card leave unused, which pushes the
        // button to the bottom of the padded column.
        Spacer(modifier = Modifier.weight(1f))
        val buttonText = stringResource(R.string.onboarding_more_info_break_continue)
        // onClick goes through trackContinueTapped, so every tap is logged before the caller's
        // callback runs.
        primaryButton(
            text = buttonText,
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(visible, 3, 4),
            onClick = { trackContinueTapped(onContinue) },
        )
    }
}

/**
 * Logs the tap under a fixed event name, then calls onContinue; logging comes first so the event
 * is sent before control leaves this screen, and renaming the string changes how the event appears
 * in analytics.
 */
private fun trackContinueTapped(onContinue: () -> Unit) {
    AnalyticsManager.trackEvent("Onboarding More Info Break Screen - Continue Button Tapped")
    onContinue()
}
