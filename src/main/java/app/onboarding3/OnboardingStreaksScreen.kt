/*
 * Shows the onboarding step that introduces streaks: a flame animation for a one-day streak, a
 * centred headline, a streak progress card and a continue button. One appeared flag from
 * rememberOnboardingAppeared drives every entrance animation on the screen. The title, card and
 * button take cascade slots 0, 1 and 2 out of 3. Everything except the button sits in a weighted
 * scrolling column, so the button stays at the bottom. Pressing the button calls onContinue, the
 * screen's only callback.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.onboardingIllustrationReveal
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.paddedModifier
import app.onboarding.verticalAlignment
import app.resources.StringRes
import streaks.Streak
import app.streaks.sheets.FlameLottieAnimation
import app.streaks.sheets.StreakProgressCard
import app.streaks.sheets.StreakProgressCardVocabulary
import app.theme.AppTheme
import app.view.components.premiumButton

@Composable
fun OnboardingStreaksScreen(
    onContinue: () -> Unit
) {
    // The streak is fixed at 1 and kept across recompositions; nothing here changes it, and it
    // only feeds the flame animation.
    val streak by remember { mutableStateOf(Streak(streak = 1)) }

    // Shared by all the animated modifiers below, so the illustration, title, card and button all
    // animate from the same flag.
    val appeared = rememberOnboardingAppeared()

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        // Takes the height left over after the 12 dp gap and the button, and scrolls when the
        // illustration, title and card don't fit, so they never push the button off screen.
        Column(
            Modifier
                .weight(1f).verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.weight(1f))
            FlameLottieAnimation(
                openStreak = streak,
                modifier = Modifier.height(280.dp).onboardingIllustrationReveal(
                    appeared
                )
            )
            Spacer(Modifier.weight(1f))
            // Cascade slot 0 of 3, ahead of the card (slot 1) and the button (slot 2).
            Box(
                modifier = Modifier.onboardingCascadeIn(appeared, 0, 3),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(StringRes.onboardingStreaksTitle),
                    modifier = Modifier.fillMaxWidth()
                        .padding(bottom = 24.dp),
                    style = AppTheme.typography.headline,
                    color = AppTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center
                )
            }
            Box(
                modifier = Modifier.onboardingCascadeIn(appeared, 1, 3),
                contentAlignment = Alignment.Center
            ) {
                // Vocabulary-style card only for the listed app variants.
                if (listOf("vocabulary", "silbo").contains("facts")) {
                    StreakProgressCardVocabulary { }
                } else {
                    // Gets an empty click handler, so tapping the card starts no action on this
                    // screen.
                    StreakProgressCard { }
                }
            }
        }
        // Fixed 12 dp gap between the scrolling area and the pinned button.
        Spacer(Modifier.height(12.dp))

        // Sits outside the scrolling column, so it stays below it; as cascade slot 2 of 3 it is
        // last in the sequence.
        premiumButton(
            text = stringResource(StringRes.continueLabel),
            modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(
                appeared,
                2,
                3
            ),
            onClick = { onContinue() }
        )
    }
}
