/*
 * Shows a multi-select checklist of six fixed beginner words, starts it with the caller's earlier
 * picks, and hands the edited selection back when Continue is tapped. Each tap toggles membership
 * in one observable list. That list drives both each row's check state and its selection feedback.
 * A shared appeared flag and slot count stagger the entrance of the header, each row and the
 * button. On Continue, the distinct lowercase word names go to analytics before the live list
 * itself is passed to onContinue.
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
fun OnboardingLevelBeginnerScreen(
    wordsUser: List<Word>,
    onContinue: (input: SnapshotStateList<Word>) -> Unit,
) {
    val words = remember { listOf(Word.WordBeginner1, Word.WordBeginner2, Word.WordBeginner3, Word.WordBeginner4, Word.WordBeginner5, Word.WordBeginner6) }
    // The list is filled from wordsUser only on first composition, so later changes to wordsUser
    // are not picked up here; as a snapshot list, each add or remove recomposes the rows that read
    // it.
    val inputKeys = remember { wordsUser.toMutableStateList() }
    val appeared = rememberOnboardingAppeared()
    // Rows use slots 2 through words.size + 1 and the button takes the next one, so with six words
    // totalSlots is 9: rows use 2 to 7 and the button uses 8.
    val totalSlots = words.size + 3

    // Removes one matching entry if present and appends otherwise, so the list keeps tap order; a
    // word seeded twice from wordsUser would take two taps to clear.
    fun toggle(key: Word) { if (inputKeys.contains(key)) inputKeys.remove(key) else inputKeys.add(key) }

    Column(modifier = paddedModifier, horizontalAlignment = columnAlignment) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.levelBeginnerTitle),
            stringResource(StringRes.levelBeginnerSubtitle),
            totalSlots)

        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(contentPadding).weight(1f),
            verticalArrangement = spacing,
        ) {
            words.forEachIndexed { index, key ->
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
            modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(appeared, 1 + words.size + 1, totalSlots),
            onClick = {
                val selectionList = inputKeys.toList().map { it.name.lowercase() }.distinct()
                AnalyticsManager.broadcastEventPairsLogged("Purposes" to selectionList.joinToString())
                AnalyticsManager.registerAction("Onboarding Purposes Screen - Continue Button Tapped", mapOf("Selected Words" to selectionList, "Level" to "Beginner"))
                onContinue(inputKeys)
            },
        )
    }
}
