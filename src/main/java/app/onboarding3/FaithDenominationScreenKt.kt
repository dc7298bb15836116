/*
 * Shows every FaithDenomination value as a scrolling list of rows under an animated header, with
 * each row staggered into view. FaithDenominationContent handles layout and cascade timing and
 * draws each row through itemContent. FaithDenominationScreen supplies that row as a check item
 * bound to the state from rememberBlockingDelayedSelection. A tap logs an analytics event and then
 * passes the item and onSelected to state.emitAfterDelay, in that order.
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
import app.onboarding.onboardingCascadeIn
import app.onboarding.paddedModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.profile2.FaithDenomination
import app.resources.R
import app.view.components.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.launch

@Composable
fun FaithDenominationContent(
    modifier: Modifier = paddedModifier,
    itemContent: @Composable (FaithDenomination) -> Unit
) {
    // The entries list is remembered, so the loop reads the same list on every recomposition.
    val items = remember { FaithDenomination.entries }
    val animateAppear = rememberOnboardingAppeared()
    // Two cascade slots come before the rows, so with five entries itemCount is 7 and the rows
    // animate at positions 2 through 6.
    val itemCount = items.size + 2
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedOnboardingHeader(
            animateAppear,
            stringResource(R.string.onboarding_faith_denomination_title),
            stringResource(R.string.onboarding_faith_denomination_subtitle),
            itemCount
        )
        // Only this inner column scrolls, so the header stays in place above the list.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Each row's cascade position is its index plus 2, which matches the two extra slots
            // counted in itemCount.
            for ((index, item) in items.withIndex()) {
                Box(
                    modifier = Modifier.onboardingCascadeIn(animateAppear, index + 2, itemCount),
                    contentAlignment = Alignment.Center,
                    propagateMinConstraints = false
                ) {
                    itemContent(item)
                }
            }
        }
    }
}

@Composable
fun FaithDenominationScreen(
    selected: FaithDenomination? = null,
    onSelected: (FaithDenomination) -> Unit
) {
    val scope = rememberCoroutineScope()
    val state =
        rememberBlockingDelayedSelection(selected)
    // The check mark follows state.valueState rather than the selected parameter, so the tapped
    // item is compared against whatever value the state currently holds.
    FaithDenominationContent(itemContent = { item ->
        val label = stringResource(item.labelRes)
        val isSelected = state.valueState == item
        val onClick: () -> Unit = remember(scope, item, state, onSelected) {
            {
                // The coroutine runs in the composition's scope, so it is cancelled if the screen
                // leaves composition.
                scope.launch {
                    AnalyticsManager.logEventWithProperty(
                        "Faith Denomination Touched",
                        "Faith Denomination" to item,
                    )
                    // This runs only after logEventWithProperty returns in the same coroutine, so
                    // the event is logged before the selection is passed on.
                    state.emitAfterDelay(item, onSelected)
                }
            }
        }
        onboardingCheck(text = label, selected = isSelected, onClick = onClick)
    })
}
