/*
 * Lets the user pick any number of intermediate-level words from a fixed list of six, then logs
 * the choice and hands it on. The selection lives in a snapshot state list seeded from wordsUser.
 * Tapping a row runs toggle, which adds or removes that word and so recomposes each row's selected
 * state and feedback. The animated header, the scrolling rows and the Continue button share one
 * cascade of entrance slots. Pressing the button sends two analytics events and then calls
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
import androidx.compose.runtime.toMutableStateList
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
fun OnboardingLevelIntermediateScreen(
    wordsUser: List<Word>,
    onContinue: (List<Word>) -> Unit
) {
    val words = remember {
        listOf(
            Word.WordIntermediate1,
            Word.WordIntermediate2,
            Word.WordIntermediate3,
            Word.WordIntermediate4,
            Word.WordIntermediate5,
            Word.WordIntermediate6,
        )
    }

    // The list is copied once into observable state. Because it is remembered, a later change to
    // wordsUser does not reset the selection.
    val selectedWords = remember { wordsUser.toMutableStateList() }
    val appeared = rememberOnboardingAppeared()

    // The header's two slots, six word rows and the button add up to 9. The rows use slots 2 to 7
    // and the button uses slot 8, the last one.
    val totalElements = 1 + 1 + words.size + 1

    // Each tap flips the word's membership, and additions keep tap order. remove drops only the
    // first match, so a word listed twice in wordsUser needs two taps to clear.
    val toggle: (Word) -> Unit = { word ->
        if (selectedWords.contains(word)) {
            selectedWords.remove(word)
        } else {
            selectedWords.add(word)
        }
    }

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.onboardingIntermediateTitle),
            stringResource(StringRes.onboardingIntermediateSubtitle),
            totalElements
        )

        // The weight makes this list take the height left over after the header and the button, so
        // the list scrolls while the button stays visible below it.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding)
                .weight(1f),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            words.forEachIndexed { index, word ->
                val onClick = { toggle(word) }
                val isSelected = selectedWords.contains(word)

                // The header takes the first two animation slots.
                Box(
                    modifier = Modifier
                        .onboardingCascadeIn(
                            appeared,
                            index + 2,
                            totalElements
                        )
                        .onboardingMultiSelectFeedback(isSelected),
                    contentAlignment = Alignment.Center
                ) {
                    onboardingCheck(
                        text = stringResource(word.textRes),
                        selected = isSelected,
                        onClick = onClick,
                        multiSelect = true,
                    )
                }
            }
        }

        // The button takes the slot after the last row, so it enters last. On a tap, each selected
        // word's name is lowercased and logged twice: first as one comma-joined string, then as a
        // list together with the level. onContinue then receives the state list itself rather than
        // the copy made for logging.
        primaryButton(
            text = stringResource(StringRes.continueButton),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(
                    appeared,
                    words.size + 2,
                    totalElements
                ),
            onClick = {
                val selectedWordNames = selectedWords.toList()
                    .map { it.name.lowercase() }

                AnalyticsManager.broadcastEventPairsLogged(
                    "Purposes" to selectedWordNames.joinToString()
                )

                AnalyticsManager.registerAction(
                    "Onboarding Purposes Screen - Continue Button Tapped",
                    params = mapOf(
                        "Selected Words" to selectedWordNames,
                        "Level" to "Intermediate"
                    )
                )

                onContinue(selectedWords)
            },
        )
    }
}
