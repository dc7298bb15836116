/*
 * Shows the onboarding question about where the user heard of the app: a fixed header above a
 * scrolling list with one check item for each ReferralSource entry. Tapping an item launches a
 * coroutine that stores the source in SourceSettings, logs an analytics event, and then passes the
 * source and the caller's callback to the delayed-selection holder. The check marks follow the
 * holder's valueState rather than the selected parameter. The list layout is kept separate from
 * the selection wiring, so any item composable can be passed in.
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
import app.onboarding.DelayedValueHolder
import app.onboarding.OnboardingAnimations
import app.onboarding.contentPadding
import app.onboarding.paddedModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.screenHorizontalAlignment
import app.onboarding.spacing
import app.resources.StringRes
import app.view.components.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.ReferralSource
import com.velmerel.managers.SourceSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OnboardingSourceScreen(
    selected: ReferralSource? = null,
    onSourceSelected: (ReferralSource) -> Unit
) {
    val scope = rememberCoroutineScope()
    // The holder starts with the caller's selected value, and its valueState decides which item
    // shows as checked.
    val delayed = rememberBlockingDelayedSelection(selected)
    OnboardingSourceScreenContent(modifier = paddedModifier) { source ->
        SourceItem(delayed, scope, onSourceSelected, source)
    }
}

@Composable
private fun SourceItem(
    delayed: DelayedValueHolder<ReferralSource?>,
    scope: CoroutineScope,
    onSourceSelected: (ReferralSource) -> Unit,
    source: ReferralSource
) {
    // Each item compares the holder's current value with its own source, so a null value leaves
    // every item unchecked.
    onboardingCheck(
        text = stringResource(source.resId),
        selected = delayed.valueState == source,
        onClick = { onSourceClicked(scope, source, delayed, onSourceSelected) }
    )
}

private fun onSourceClicked(
    scope: CoroutineScope,
    source: ReferralSource,
    delayed: DelayedValueHolder<ReferralSource?>,
    onSourceSelected: (ReferralSource) -> Unit
) {
    scope.launch {
        // Tracking runs before the holder emits, so the settings and the analytics event are
        // written every time an item is tapped, including repeat taps on the same source.
        trackSourceSelected(source.label)
        delayed.emitAfterDelay(source, onSourceSelected)
    }
}

@Composable
fun OnboardingSourceScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (ReferralSource) -> Unit
) {
    val allSources = remember { ReferralSource.entries }
    val appeared = OnboardingAnimations.rememberOnboardingAppeared()
    // Two cascade positions come before the list items, to match the index + 2 offset below. For
    // example, with five sources the items take positions 2 to 6 out of 7.
    val totalItems = allSources.size + 2
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = screenHorizontalAlignment
    ) {
        OnboardingAnimations.AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.onboardingSourceTitle),
            stringResource(StringRes.onboardingSourceTitleUnderlined),
            totalItems
        )
        // Only this inner column scrolls, so the header stays in place above the list.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            allSources.forEachIndexed { index, source ->
                Box(
                    modifier = OnboardingAnimations.onboardingCascadeIn(
                        Modifier,
                        appeared,
                        index + 2,
                        totalItems
                    ),
                    contentAlignment = Alignment.Center,
                ) {
                    itemContent(source)
                }
            }
        }
    }
}

fun trackSourceSelected(sourceKey: String) {
    // The source key is saved together with an updated flag that is always set to true.
    SourceSettings.setSource(sourceKey)
    SourceSettings.setSourceUpdated(true)
    AnalyticsManager.logEvent(
        "Source Touched",
        "Source" to sourceKey
    )
}
