/*
 * Shows the onboarding step where the user picks one Commitment. OnboardingCommitmentContent lays
 * out an animated header above a scrollable column with one slot per Commitment entry, each
 * cascading in by its position, and leaves each slot's content to a caller lambda.
 * OnboardingCommitmentScreen fills each slot with a check row and highlights the entry held by the
 * delayed selection. On tap, it reports the pick through analytics and then through onSelected.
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
import app.profile2.Commitment
import app.resources.StringRes
import app.view.components.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.launch

@Composable
internal fun OnboardingCommitmentContent(
    modifier: Modifier = paddedModifier,
    itemContent: @Composable (Commitment) -> Unit,
) {
    val commitmentOptions = remember { Commitment.entries }
    // Two positions are reserved ahead of the options, which cascade from index + 2; with three
    // entries itemCount is 5, and the options animate as positions 2, 3 and 4 of 5.
    val itemCount = commitmentOptions.size + 2
    val screenAppeared = rememberOnboardingAppeared()
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        AnimatedOnboardingHeader(
            screenAppeared,
            stringResource(StringRes.onboardingCommitmentTitle),
            stringResource(StringRes.onboardingCommitmentSubtitle),
            itemCount
        )
        // weight(1f) gives the options the height left under the header, so only this inner list
        // scrolls when the options overflow.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .weight(1f)
                .padding(contentPadding),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            commitmentOptions.forEachIndexed { index, commitment ->
                Box(
                    modifier = onboardingCascadeIn(
                        Modifier,
                        screenAppeared,
                        index + 2,
                        itemCount
                    ),
                    propagateMinConstraints = false,
                    contentAlignment = Alignment.Center
                ) {
                    itemContent(commitment)
                }
            }
        }
    }
}

@Composable
fun OnboardingCommitmentScreen(selected: Commitment?, onSelected: (Commitment) -> Unit) {
    // Logs the touched commitment before handing it to the caller.
    fun onSelect(commitment: Commitment) {
        AnalyticsManager.trackEvent("Commitment Touched", "Commitment" to commitment)
        onSelected(commitment)
    }

    val scope = rememberCoroutineScope()
    val selection = rememberBlockingDelayedSelection(selected)

    OnboardingCommitmentContent(modifier = paddedModifier) {
        onboardingCheck(
            text = stringResource(it.titleRes()),
            selected = selection.valueState == it,
            onClick = {
                scope.launch {
                    // The highlight follows selection.valueState, and onSelect runs only through
                    // emitAfterDelay inside the launched coroutine, not directly from the click.
                    selection.emitAfterDelay(it, ::onSelect)
                }
            }
        )
    }
}
