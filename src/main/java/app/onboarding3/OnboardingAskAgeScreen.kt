/*
 * Presents every AgeRange entry as a single-choice check under an animated header and reports the
 * picked range to the caller. OnboardingAskAgeScreen owns the selection. It keeps the current
 * choice in a blocking delayed holder and draws a check as selected when the holder's value
 * matches that row. On a tap it starts a coroutine that passes the range and onAgeSelected to
 * emitAfterDelay. OnboardingAskAgeScreenContent only lays out the header and the scrolling list,
 * and leaves each row's look to the caller's itemContent.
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
import app.onboarding.DelayedValueHolder
import app.onboarding.contentPadding
import app.onboarding.onboardingCascadeIn
import app.onboarding.paddedModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.spacing
import app.onboarding.verticalAlignment
import app.profile2.AgeRange
import app.resources.StringRes
import app.view.components.onboardingCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OnboardingAskAgeScreen(
    age: AgeRange? = null,
    onAgeSelected: (AgeRange) -> Unit
) {
    val scope = rememberCoroutineScope()
    // The holder is seeded with the incoming age, so a range chosen earlier shows as selected when
    // the screen is opened again.
    val delayedSelection = rememberBlockingDelayedSelection(age)

    OnboardingAskAgeScreenContent(
        modifier = paddedModifier
    ) { item ->
        onboardingCheck(
            text = stringResource(item.titleRes),
            selected = delayedSelection.valueState == item,
            onClick = {
                scope.launchAgeSelection(delayedSelection, item, onAgeSelected)
            },
        )
    }
}

/**
 * Each tap starts its own coroutine in the composition-bound scope, so leaving the screen cancels
 * any emit that is still running.
 */
private fun CoroutineScope.launchAgeSelection(
    delayedSelection: DelayedValueHolder<AgeRange?>,
    age: AgeRange,
    onAgeSelected: (AgeRange) -> Unit,
) {
    launch {
        delayedSelection.emitAfterDelay(age, onAgeSelected)
    }
}

@Composable
fun OnboardingAskAgeScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (AgeRange) -> Unit
) {
    // The display order of the rows and each row's animation slot both follow the order of
    // AgeRange.entries.
    val ages = remember { AgeRange.entries }
    val appeared = rememberOnboardingAppeared()

    // The two 1s are the header's two animation slots. With five ranges the total would be 7, and
    // the rows would take slots 2 through 6.
    val totalElements = 1 + ages.size + 1

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.onboardingAgeTitle),
            stringResource(StringRes.onboardingAgeSubtitle),
            totalElements
        )

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ages.forEachIndexed { index, item ->
                // The header takes the first two animation slots.
                Box(
                    modifier = Modifier.onboardingCascadeIn(
                        appeared,
                        index + 2,
                        totalElements
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    itemContent(item)
                }
            }
        }
    }
}
