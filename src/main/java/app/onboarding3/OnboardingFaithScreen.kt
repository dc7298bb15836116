/*
 * Shows the faith step of onboarding as a list of single-choice checks, one per Faith entry, under
 * an animated header. OnboardingFaithScreen supplies each row. A tap launches a coroutine in the
 * composition's scope that logs an analytics event and then hands the faith and onSelected to
 * delayedSelection.emitAfterDelay. Each check's selected flag is read from
 * delayedSelection.valueState, not from the selectedFaith parameter. OnboardingFaithContent owns
 * the layout and gives every entry an entrance slot after the header's two.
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
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.DelayedValueHolder
import app.onboarding.onboardingCascadeIn
import app.onboarding.paddedModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.resources.StringRes
import app.view.components.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import app.profile2.Faith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The coroutine runs in the caller's scope, so it is tied to that composition. Logging comes
 * first, so each tap is recorded before the faith reaches delayedSelection. onSelected is never
 * called here directly; it is passed to emitAfterDelay.
 */
private fun CoroutineScope.launchSelection(
    faith: Faith,
    delayedSelection: DelayedValueHolder<Faith?>,
    onSelected: (Faith) -> Unit
) = launch {

    AnalyticsManager.logEvent("Faith Touched", "Faith" to faith)

    delayedSelection.emitAfterDelay(faith, onSelected)
}

@Composable
fun OnboardingFaithScreen(
    selectedFaith: Faith? = null,
    onSelected: (Faith) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // selectedFaith only seeds the holder. After that, the highlight follows valueState as
    // emitAfterDelay updates it.
    val delayedSelection = rememberBlockingDelayedSelection(selectedFaith)
    OnboardingFaithContent(paddedModifier) { faith ->
        onboardingCheck(
            text = stringResource(faith.titleRes),
            selected = delayedSelection.valueState == faith,
            onClick = {
                coroutineScope.launchSelection(faith, delayedSelection, onSelected)
            }
        )
    }
}

@Composable
fun OnboardingFaithContent(
    modifier: Modifier = paddedModifier,
    itemContent: @Composable (Faith) -> Unit
) {
    // The order of Faith.entries sets both the display order and the cascade slot of each row.
    val options = remember { Faith.entries }
    val limit = rememberOnboardingAppeared()
    // The header takes the first two slots of the entrance cascade.
    val cascadeStartIndex = 2
    // Example: with four entries, total is 6 and the rows take slots 2 to 5.
    val total = cascadeStartIndex + options.size
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedOnboardingHeader(
            limit,
            stringResource(StringRes.onboardingFaithTitle),
            stringResource(StringRes.onboardingFaithSubtitle),
            total
        )
        Column(
            modifier = Modifier.verticalScroll(
                rememberScrollState()
            ),
            verticalArrangement = Arrangement.spacedBy(
                16.dp
            ),
            horizontalAlignment = Alignment.Start
        ) {
            // The loop walks indices so each row's slot can be computed as cascadeStartIndex +
            // index.
            options.indices.forEach { index ->
                val option = options[index]
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        limit,
                        cascadeStartIndex + index,
                        total
                    ),
                    contentAlignment = Alignment.CenterStart
                ) {
                    itemContent(option)
                }
            }
        }
    }
}
