/*
 * Shows an onboarding question that lists every PauseGod entry as a checkable option under an
 * animated header, and reports the chosen one. The stateful screen keeps the current choice in a
 * delayed-selection holder, seeded with the value passed in, and hands each option's check control
 * to the stateless content composable as a slot. Tapping an option starts a coroutine that logs an
 * analytics event and then passes the value and onSelected to the holder's emitAfterDelay. The
 * content composable only lays out and animates the options and never reads the selection.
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
import app.profile2.PauseGod
import app.resources.StringRes
import app.view.components.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun OnboardingPauseGodScreen(pauseGod: PauseGod? = null, onSelected: (PauseGod) -> Unit) {
    // The scope is tied to this composable, so a pending delayed emit is cancelled if the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // A non-null pauseGod shows as already checked on entry; null leaves every option unchecked.
    val selection = rememberBlockingDelayedSelection(pauseGod)

    // An option is checked only while the holder's current value equals it, so checking one clears
    // the others.
    OnboardingPauseGodScreenContent(
        modifier = paddedModifier,
        itemContent = { item ->
            onboardingCheck(
                text = stringResource(item.labelRes()),
                selected = selection.valueState == item,
                onClick = { selectRelationship(scope, item, selection, onSelected) },
            )
        },
    )
}

@Composable
internal fun OnboardingPauseGodScreenContent(
    modifier: Modifier = paddedModifier,
    itemContent: @Composable (PauseGod) -> Unit,
) {
    val items = remember { PauseGod.entries }
    val appeared = rememberOnboardingAppeared()
    // Two cascade slots go to the header, so with 3 entries totalItems is 5 and the options
    // animate in at positions 2, 3 and 4.
    val totalItems = items.size + 2

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.pauseGodTitle),
            stringResource(StringRes.pauseGodSubtitle),
            totalItems)
        Column(
            Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Each option is offset by 2 so it appears after the header in the shared cascade.
            items.forEachIndexed { index, item ->
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        appeared,
                        index + 2,
                        totalItems),
                    contentAlignment = Alignment.Center,
                ) { itemContent(item) }
            }
        }
    }
}

private fun selectRelationship(
    scope: CoroutineScope,
    pauseGod: PauseGod,
    selection: DelayedValueHolder<PauseGod?>,
    onSelected: (PauseGod) -> Unit,
) {
    // The log call and emitAfterDelay run in sequence inside the same coroutine, and every tap
    // logs, including a repeat tap on the current choice.
    scope.launch {
        AnalyticsManager.logEventWithProperty("Relationship Touched", "Relationship" to pauseGod)
        selection.emitAfterDelay(pauseGod, onSelected)
    }
}
