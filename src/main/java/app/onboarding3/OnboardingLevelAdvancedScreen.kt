/*
 * Shows the advanced-level word step as a multi-select list of six fixed Word values under an
 * animated header, followed by a continue button. The selection lives in a snapshot state set
 * seeded from wordsUser, so toggling a row recomposes it with its new selected flag and feedback
 * modifier. Header, rows and button share one entrance cascade: the header takes slots 0 and 1,
 * the words take slots 2 to 7, and the button takes slot 8, out of a total of 9. On continue, the
 * chosen words are sent to analytics as lowercased names, and then the set itself goes to
 * onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentPadding
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.spacing
import app.onboarding.verticalAlignment
import app.resources.StringRes
import app.view.components.onboardingCheck
import app.view.components.primaryButton
import com.velmerel.managers.AnalyticsManager

@Composable
fun OnboardingLevelAdvancedScreen(
    wordsUser: List<Word>,
    onContinue: (Set<Word>) -> Unit
) {
    // The list order fixes both the display order and the cascade slots. It is remembered, so it
    // is built once per composition.
    val allWords = remember {
        listOf(
            Word.WordAdvanced1,
            Word.WordAdvanced2,
            Word.WordAdvanced3,
            Word.WordAdvanced4,
            Word.WordAdvanced5,
            Word.WordAdvanced6
        )
    }
    // remember runs only once, so later changes to wordsUser do not reset the selection. Duplicate
    // words in wordsUser collapse into one entry in the set.
    val selectedPurposes = remember { mutableStateSetOf(*wordsUser.toTypedArray()) }
    val appeared = rememberOnboardingAppeared()
    // The header takes the first two slots of the entrance cascade.
    val wordStartIndex = 2
    // With six words, ctaIndex is 2 + 6 = 8 and total is 9.
    val ctaIndex = wordStartIndex + allWords.size
    val total = ctaIndex + 1

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment,
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.onboardingLevelAdvancedTitle),
            stringResource(StringRes.onboardingLevelAdvancedSubtitle),
            total)

        // weight(1f) gives the list the height left after the header and button, so the button
        // stays in view while the list scrolls within that space.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding)
                .weight(1f),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.Start
        ) {
            allWords.forEachIndexed { wordIndex, word ->
                val selected = word in selectedPurposes
                Box(
                    modifier = Modifier
                        .onboardingCascadeIn(
                            appeared,
                            wordStartIndex + wordIndex,
                            total
                        )
                        .onboardingMultiSelectFeedback(selected),
                    contentAlignment = Alignment.CenterStart
                ) {
                    onboardingCheck(
                        text = stringResource(word.titleRes),
                        selected = selected,
                        multiSelect = true,
                        onClick = {
                            if (word in selectedPurposes) {
                                selectedPurposes -= word
                            } else {
                                selectedPurposes += word
                            }
                        }
                    )
                }
            }
        }

        primaryButton(
            text = stringResource(StringRes.continueLabel),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(
                    appeared,
                    ctaIndex,
                    total
                )
        ) {
            // The strings follow the set's iteration order. For example, WordAdvanced1 becomes
            // "wordadvanced1".
            val purposes = selectedPurposes
                .toList()
                .map { it.name.lowercase() }
                .toList()

            // joinToString uses its default ", " separator, so the user property is one
            // comma-separated string.
            AnalyticsManager.setUserProperties(
                "Purposes" to purposes.joinToString()
            )
            AnalyticsManager.trackEvent(
                "Onboarding Purposes Screen - Continue Button Tapped",
                mapOf(
                    "Selected Words" to purposes,
                    "Level" to "Advanced"
                )
            )
            // The live state set is passed on, not the lowercased list built for analytics.
            onContinue(selectedPurposes)
        }
    }
}
