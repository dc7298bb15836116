/*
 * Shows a multi-select checklist of purposes, starts it with the caller's earlier picks, and
 * returns the edited selection through onContinue when Continue is tapped. One snapshot list
 * records the toggled purposes and feeds both each row's checked state and its selection feedback.
 * A shared appeared flag and slot count stagger the entrance of the header, the rows and the
 * button. Before handing over the live list, the Continue handler logs the distinct purpose ids
 * along with the order in which the options were shown.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.columnAlignment
import app.onboarding.contentPadding
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.spacing
import app.resources.StringRes
import app.view.components.onboardingCheck
import app.view.components.primaryButton
import com.velmerel.managers.AnalyticsManager

@Composable
fun OnboardingPurposesScreen(
    purposesUser: List<Purpose>,
    onContinue: (input: SnapshotStateList<Purpose>) -> Unit,
) {
    // Held in remember so the option list, and any shuffled order, stays fixed across
    // recompositions and matches the "Purposes Order" logged on Continue.
    val purposes = remember {
        if (listOf("vocabulary", "silbo").contains("facts")) {
            listOf(Purpose.KnowingMore, Purpose.BreakingBubble, Purpose.LifelongLearner).shuffled()
        } else {
            listOf(Purpose.Enhance, Purpose.Test, Purpose.Job, Purpose.Enjoy, Purpose.Other)
        }
    }
    val inputKeys = remember { purposesUser.toMutableStateList() }
    val appeared = rememberOnboardingAppeared()
    // Rows take slots 2 through purposes.size + 1 and the button takes the next one; with five
    // purposes totalSlots is 8, rows use 2 to 6 and the button uses 7.
    val totalSlots = purposes.size + 3

    // Appends when absent and removes one entry when present, so the selection order follows the
    // order of taps.
    fun toggle(key: Purpose) { if (inputKeys.contains(key)) inputKeys.remove(key) else inputKeys.add(key) }

    Column(modifier = paddedModifier, horizontalAlignment = columnAlignment) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.purposesTitle),
            "",
            totalSlots)

        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(contentPadding).weight(1f),
            verticalArrangement = spacing,
        ) {
            purposes.forEachIndexed { index, key ->
                val cond = Modifier
                    .onboardingCascadeIn(appeared, index + 2, totalSlots)
                    .onboardingMultiSelectFeedback(selected = inputKeys.contains(key))
                Box(modifier = cond) {
                    onboardingCheck(
                        text = stringResource(key.displayName()),
                        selected = inputKeys.contains(key),
                        onClick = { toggle(key) },
                        enabled = true,
                    )
                }
            }
        }

        primaryButton(
            text = stringResource(StringRes.continueLabel),
            modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(appeared, 1 + purposes.size + 1, totalSlots),
            onClick = {
                val selectionList = inputKeys.toList().map { it.id }.distinct()
                AnalyticsManager.broadcastEventPairsLogged("Purposes" to selectionList.joinToString())
                AnalyticsManager.registerAction("Onboarding Purposes Screen - Continue Button Tapped", mapOf("Selected Purposes" to selectionList, "Purposes Order" to purposes.map { it.id }))
                onContinue(inputKeys)
            },
        )
    }
}
