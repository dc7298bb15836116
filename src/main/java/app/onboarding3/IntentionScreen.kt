/*
 * Shows every Intention value as a toggleable row in a scrolling list and hands the chosen ones to
 * the caller when the continue button is pressed. The selection starts from the passed-in list and
 * is kept in a remembered snapshot state list, so a tap recomposes the rows that read it. The
 * header, each row and the button share one staggered entrance sequence, driven by the same
 * appeared flag and a total slot count. Pressing the button logs the chosen labels and then calls
 * onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import app.view.components.onboardingCheck
import app.view.components.primaryButton
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingSelectionFeedback
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.verticalAlignment
import app.profile2.Intention
import resources.R

@Composable
fun OnboardingIntentionScreen(
    list: List<Intention> = emptyList(),
    onContinue: (List<Intention>) -> Unit,
) {
    val context = LocalContext.current
    // Remembered once, so the row order and count stay fixed for the life of this composition; the
    // count also sets the number of cascade slots.
    val intentions: List<Intention> = remember { Intention.entries  }
    // The list is seeded only on first composition, because remember has no key; later values of
    // the list parameter are ignored.
    val selected = remember {
        list.toMutableStateList()
    }
    val appeared = rememberOnboardingAppeared()
    // With 4 intentions this gives 7 slots, numbered 0 to 6.
    val animatedCount = intentions.size + 3
    // header 0..1, list 2..(1+N), CTA 2+N
    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(R.string.onboarding_intention_title),
            stringResource(R.string.onboarding_intention_subtitle),
            animatedCount)

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            itemsIndexed(intentions) { index, intention ->
                val cascadeMod = onboardingCascadeIn(
                    modifier = Modifier,
                    appeared = appeared,
                    index = 2 + index,
                    animatedCount = animatedCount,
                )
                val feedbackMod = onboardingSelectionFeedback(
                    modifier = cascadeMod,
                    selected = selected.contains(intention),
                )
                Box(modifier = feedbackMod) {
                    // Each click adds or removes the intention, so the selection keeps the order
                    // in which intentions were picked, not the enum order.
                    onboardingCheck(
                        text = stringResource(intention.label),
                        selected = selected.contains(intention),
                        onClick = {
                            if (selected.contains(intention)) {
                                selected.remove(intention)
                            } else {
                                selected.add(intention)
                            }
                        },
                        enabled = true,
                    )
                }
            }
        }

        // The logged value joins the localized labels with a plus sign, so two picks A and B give
        // A+B and an empty selection logs an empty string; onContinue then receives the state list
        // itself.
        primaryButton(
            text = stringResource(R.string.onboarding_intention_button),
            modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(
                appeared,
                2 + intentions.size,
                animatedCount, true
            ),
            true,
            onClick = {
                AnalyticsManager.logEvent(
                    "Intention Touched",
                    "Intention" to selected.joinToString("+") { context.getString(it.label) })
                onContinue(selected)
            }
        )
    }
}
