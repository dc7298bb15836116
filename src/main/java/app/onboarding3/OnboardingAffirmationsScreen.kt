/*
 * Builds the onboarding screen that asks how familiar the user is with affirmations and reports
 * the tapped answer. affirmationsScreen shows an animated header, then one check row per
 * AffirmationFamiliarity entry, each fading in on a cascade shared with the header. A tap goes
 * through launchSelection, which starts a coroutine on the screen's scope and hands the entry to
 * the delayed-selection holder. The holder's callback, trackAndSelect, logs the answer to
 * analytics and only then calls onNext.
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
import app.onboarding.onboardingHorizontalAlignment
import app.onboarding.paddedModifier
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.profile2.AffirmationFamiliarity
import app.resources.StringRes
import app.view.components.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun affirmationsScreen(name: String?, onNext: (AffirmationFamiliarity) -> Unit) {
    val scope = rememberCoroutineScope()
    val delayedSelection = rememberBlockingDelayedSelection<AffirmationFamiliarity?>(null)
    val appeared = rememberOnboardingAppeared()
    // Total number of cascade positions. The option rows use positions 2 through count - 1, so
    // with 3 entries count is 5 and the rows animate at positions 2, 3 and 4.
    val count = AffirmationFamiliarity.entries.size + 2
    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = onboardingHorizontalAlignment
    ) {
        AnimatedOnboardingHeader(
            appeared,
            affirmationsTitle(name),
            stringResource(StringRes.affirmationsDescription),
            count
        )
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            val entries = AffirmationFamiliarity.entries
            var index = 0
            val size = entries.size
            // The index is needed both to read the entry and to set its cascade position, so the
            // loop counts it by hand.
            while (index < size) {
                val entry = entries[index]
                Box(
                    modifier = onboardingCascadeIn(
                        Modifier,
                        appeared,
                        index + 2,
                        count
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    // The holder starts at null, so no row is checked until a selection has been
                    // made.
                    val selected = delayedSelection.valueState == entry
                    // Keyed on every captured value, so each row keeps the same click lambda
                    // across recompositions until one of those values changes.
                    val onClick = remember(scope, delayedSelection, entry, onNext) {
                        { launchSelection(scope, delayedSelection, entry, onNext) }
                    }
                    onboardingCheck(
                        text = stringResource(entry.labelRes),
                        selected = selected,
                        onClick = onClick
                    )
                }
                index++
            }
        }
    }
}

@Composable
fun affirmationsTitle(name: String?) =
    if (name.isNullOrEmpty()) {
        stringResource(StringRes.affirmationsTitleDefault)
    } else {
        stringResource(StringRes.affirmationsTitleWithName, name)
    }

private fun launchSelection(
    scope: CoroutineScope,
    delayedSelection: DelayedValueHolder<AffirmationFamiliarity?>,
    entry: AffirmationFamiliarity,
    onNext: (AffirmationFamiliarity) -> Unit
) {
    // emitAfterDelay is a suspending call and needs a coroutine. The launch is tied to
    // rememberCoroutineScope, so it is cancelled when the screen leaves composition.
    scope.launch { delayedSelection.emitAfterDelay(entry) { trackAndSelect(onNext, it) } }
}

private fun trackAndSelect(
    onNext: (AffirmationFamiliarity) -> Unit,
    familiarity: AffirmationFamiliarity?
) {
    // The holder is typed as nullable, but this path only receives a tapped entry. If it does get
    // null, requireNotNull throws IllegalArgumentException before anything is logged or onNext
    // runs.
    val selected = requireNotNull(familiarity)
    // The event is logged before onNext, so it is recorded even if onNext moves away from the
    // screen.
    AnalyticsManager.logEvent(
        "Onboarding Affirmations Screen - List Selected",
        "Affirmations knowledge" to selected.id
    )
    onNext(selected)
}
