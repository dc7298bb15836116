/*
 * Renders the onboarding step that asks for a relationship status from the featured list.
 * OnboardingRelationshipsScreen passes a check chip for each status into
 * OnboardingRelationshipContent, which draws an animated header above a scrollable column and
 * wraps each item in a cascade-in animation. A tap logs an analytics event and then hands the
 * status on through the delayed-selection holder. The chip's highlight reads that holder's
 * valueState, not selectedRelationship directly.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastForEachIndexed
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.zeroTopModifier
import app.profile2.RelationshipStatus
import app.resources.StringRes
import app.view.components.OnboardingCheckChip
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.launch

@Composable
fun OnboardingRelationshipsScreen(
    selectedRelationship: RelationshipStatus? = null,
    onSelected: (RelationshipStatus) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The holder is built from the caller's selection, and the chips are highlighted from its
    // valueState.
    val delayedRelationship = rememberBlockingDelayedSelection(
        selectedRelationship,
    )

    OnboardingRelationshipContent(modifier = zeroTopModifier()) {
        OnboardingCheckChip(
            title = stringResource(it.resId),
            selected = delayedRelationship.valueState == it,
            onClick = {
                // Track the touch, then hand the selection on once the delay has passed
                scope.launch {
                    // Both calls run in order in the same coroutine, so the event is logged before
                    // the selection is handed on.
                    AnalyticsManager.trackEvent("Relationship Touched", "Relationship" to it)
                    delayedRelationship.emitAfterDelay(it, onSelected)
                }
            },
        )
    }
}

@Composable
fun OnboardingRelationshipContent(
    modifier: Modifier = zeroTopModifier(),
    itemContent: @Composable (RelationshipStatus) -> Unit,
) {
    // Remembered, so the featured list is read once and kept across recompositions.
    val statuses = remember { RelationshipStatus.featured }
    val appeared = rememberOnboardingAppeared()
    // Header plus one cascade slot per status
    val itemCount = statuses.size + 2

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.relationships_title),
            stringResource(StringRes.relationships_subtitle),
            itemCount)
        // Only the status list scrolls; the header sits outside this column and stays in place.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            statuses.fastForEachIndexed { index, item ->
                Box(
                    modifier = onboardingCascadeIn(
                        Modifier,
                        appeared,
                        index + 2,
                        itemCount),
                ) {
                    itemContent(item)
                }
            }
        }
    }
}
