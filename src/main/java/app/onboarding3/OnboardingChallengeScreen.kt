/*
 * Renders the onboarding step where the user picks a challenge. OnboardingChallengeContent lays
 * out an animated header above a scrolling list with one slot per Challenge entry, and
 * OnboardingChallengeScreen fills each slot with a checked button. A tap launches a coroutine that
 * hands the item to the delayed selection's emitAfterDelay, whose callback logs an analytics event
 * and calls onSelected. The checked state reads the delayed selection's valueState, not the
 * challenge parameter.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentPadding
import app.onboarding.onboardingCascadeIn
import app.onboarding.paddedModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.spacing
import app.resources.R
import app.view.components.OnboardingCheckedButton
import com.velmerel.managers.AnalyticsManager
import app.profile2.Challenge
import kotlinx.coroutines.launch

@Composable
fun OnboardingChallengeContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (Challenge) -> Unit,
) {
    val challenges = remember { Challenge.entries }
    val appeared = rememberOnboardingAppeared()
    // Cascade length is two positions ahead of the list plus one per challenge; with 4 challenges
    // it is 6, the boxes use indices 2 to 5, and the header gets the same total.
    val items = challenges.size + 2
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(R.string.challenges_title),
            stringResource(R.string.challenges_subtitle),
            items,
        )
        // weight(1f) limits the list to the height left under the header, so long lists scroll
        // here instead of stretching the outer Column.
        Column(
            modifier =
                Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(contentPadding)
                    .weight(1f),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.Start,
        ) {
            challenges.forEachIndexed { index, challenge ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(appeared, index + 2, items),
                    contentAlignment = Alignment.TopStart,
                ) {
                    itemContent(challenge)
                }
            }
        }
    }
}

@Composable
fun OnboardingChallengeScreen(
    challenge: Challenge?,
    onSelected: (Challenge) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The holder is seeded with the challenge chosen earlier, which may be null.
    val delayedSelection = rememberBlockingDelayedSelection(challenge)
    OnboardingChallengeContent(
        modifier = paddedModifier,
        itemContent = { item ->
            val onClick =
                remember(scope, delayedSelection, item, onSelected) {
                    {
                        // The coroutine runs in the composition's scope, so a pending selection is
                        // cancelled if the screen leaves composition.
                        scope.launch {
                            delayedSelection.emitAfterDelay(item) {
                                AnalyticsManager.trackEvent("Challenge Touched", "Challenge" to it)
                                onSelected(it)
                            }
                        }
                        // Returning Unit instead of the Job from launch gives the lambda the () ->
                        // Unit shape onClick expects.
                        Unit
                    }
                }
            OnboardingCheckedButton(
                text = stringResource(item.title),
                checked = delayedSelection.valueState == item,
                onClick = onClick,
            )
        },
    )
}
