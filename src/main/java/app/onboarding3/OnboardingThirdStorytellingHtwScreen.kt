/*
 * Shows a storytelling message with a reminder date, centred between two flexible spacers. A
 * full-width primary button at the bottom logs a CTA analytics event and then calls onContinue.
 * The date comes from the onboarding lead hours and is formatted in the device locale.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.onboarding.premium.rememberOnboardingLeadHours
import app.resources.StringRes
import app.theme.AppTheme
import app.reminders.TrialReminder
import app.view.components.primaryButton
import com.velmerel.managers.AnalyticsManager
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

@Composable
fun OnboardingThirdStorytellingHtwScreen(onContinue: () -> Unit) {
    val leadHours = rememberOnboardingLeadHours()
    // remember has no keys, so the text is computed only when this composable enters composition;
    // a later change in leadHours does not recompute it.
    val reminderDateText = remember {
        val reminderTriggerDate =
            if (listOf("vocabulary", "silbo").contains("facts") && leadHours != 24) {
                val triggerMillis = TrialReminder.computeTriggerTime(
                    days = 3,
                    leadHours = leadHours,
                )

                // Converts the epoch-millisecond trigger to a calendar date in the device time
                // zone, so near midnight the shown day can differ from the UTC day.
                Instant.ofEpochMilli(triggerMillis).atZone(ZoneId.systemDefault()).toLocalDate()
            } else {
                // The fallback is two days after today; for example, on the 30th of a 30-day month
                // it rolls over to the 2nd of the next month.
                LocalDate.now().plusDays(2)
            }

        // The pattern gives the full month name and an unpadded day number, both localised by
        // Locale.getDefault().
        reminderTriggerDate.format(
            DateTimeFormatter.ofPattern(
                "MMMM d",
                Locale.getDefault(),
            ),
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Equal weights on the two spacers split the free height evenly, which keeps the message
        // vertically centred above the button.
        Spacer(Modifier.weight(1f))

        Text(
            text = stringResource(StringRes.onboardingStorytellingThirdMessage, reminderDateText),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            style = AppTheme.typography.body,
            color = AppTheme.colorScheme.textPrimary,
            textAlign = TextAlign.Center,
        )

        Spacer(Modifier.weight(1f))

        // Stick button to bottom
        primaryButton(
            stringResource(StringRes.onboardingStorytellingThirdButton),
            modifier = Modifier.fillMaxWidth(),
        ) {
            AnalyticsManager.trackEvent(
                AnalyticsManager.OnboardingEventNames.buildCtaButtonTapped("Onboarding HTW Storytelling Screen 3"),
            )
            onContinue()
        }
    }
}
