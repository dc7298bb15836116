/*
 * Builds the onboarding step where the user picks one faith practice from every FaithPractice
 * entry. OnboardingFaithPracticeContent lays out an animated header over a scrolling column and
 * passes each entry to a caller-supplied composable, which keeps the layout apart from the
 * selection logic. OnboardingFaithPracticeScreen fills that slot with check rows that share one
 * remembered selection holder and one coroutine scope. A tap starts a coroutine that logs an
 * analytics event and then hands the item and onSelected to the holder's emitAfterDelay.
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
import androidx.compose.ui.unit.dp
import app.onboarding.DelayedValueHolder
import app.onboarding.OnboardingAnimations
import app.onboarding.paddedModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.profile2.FaithPractice
import app.resources.StringRes
import app.view.components.onboardingCheck
import androidx.compose.ui.res.stringResource
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Practices take cascade slots 2 through size + 1, and totalEntries is size + 2; with four
 * practices the rows get 2, 3, 4 and 5, and totalEntries is 6.
 */
@Composable
fun OnboardingFaithPracticeContent(
    modifier: Modifier = paddedModifier,
    itemContent: @Composable (FaithPractice) -> Unit,
) {
    // remember keeps the same entries list across recompositions, so row order and slot indices
    // stay stable.
    val faithPractices = remember { FaithPractice.entries }
    val headerAppeared = OnboardingAnimations.rememberOnboardingAppeared()
    val totalEntries = faithPractices.size + 2

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        OnboardingAnimations.AnimatedOnboardingHeader(
            headerAppeared,
            stringResource(StringRes.vb),
            stringResource(StringRes.ub),
            totalEntries)

        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Each row is wrapped in a Box so the cascade-in modifier animates the caller's
            // content without the caller knowing its position.
            faithPractices.forEachIndexed { index, item ->
                Box(
                    modifier = OnboardingAnimations.onboardingCascadeIn(
                        Modifier,
                        headerAppeared,
                        2 + index,
                        totalEntries,
                    ),
                ) {
                    itemContent(item)
                }
            }
        }
    }
}

@Composable
fun OnboardingFaithPracticeScreen(
    initialSelection: FaithPractice? = null,
    onSelected: (FaithPractice) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    // Every row shares this one holder, so its valueState decides which practice is highlighted;
    // it starts from initialSelection, and a null start highlights nothing.
    val selection = rememberBlockingDelayedSelection(initialSelection)

    OnboardingFaithPracticeContent(
        modifier = paddedModifier,
    ) { item ->
        FaithPracticeItem(
            selection = selection,
            coroutineScope = coroutineScope,
            onFaithPracticeSelected = onSelected,
            item = item,
        )
    }
}

@Composable
private fun FaithPracticeItem(
    selection: DelayedValueHolder<FaithPractice?>,
    coroutineScope: CoroutineScope,
    onFaithPracticeSelected: (FaithPractice) -> Unit,
    item: FaithPractice,
) {
    val label = stringResource(item.labelRes)
    // A row is selected only when the holder's current value equals its own item, so at most one
    // row matches at a time.
    onboardingCheck(
        text = label,
        selected = selection.valueState == item,
        onClick = {
            launchSelection(
                coroutineScope = coroutineScope,
                item = item,
                selection = selection,
                onFaithPracticeSelected = onFaithPracticeSelected,
            )
        },
    )
}

private fun launchSelection(
    coroutineScope: CoroutineScope,
    item: FaithPractice,
    selection: DelayedValueHolder<FaithPractice?>,
    onFaithPracticeSelected: (FaithPractice) -> Unit,
) {
    // Each tap launches its own coroutine, and the event is tracked before emitAfterDelay is
    // called, so repeated taps are logged each time.
    coroutineScope.launch {
        AnalyticsManager.trackEvent("Faith Practice Touched", "Faith Practice" to item)
        selection.emitAfterDelay(item, onFaithPracticeSelected)
    }
}
