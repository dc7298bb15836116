/*
 * Lists the short mood reasons from MoodManager as toggleable rows with icons, and returns the
 * chosen reason ids through onContinue. Each reason's icon is picked from its id once, on first
 * composition. The selection is a remembered state list of ids seeded from moodReasonsUser. The
 * header, rows and button share one staggered entrance sequence built from the appeared flag and
 * the slot count. Pressing the button logs either a skip or a save event with the current mood,
 * and an empty selection becomes the single id Other before it is passed on.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodManager
import app.view.components.onboardingCheck
import app.view.components.primaryButton
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingSelectionFeedback
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.verticalAlignment
import resources.R

@Composable
fun OnboardingMoodReasonScreen(
    moodReasonsUser: List<String>,
    onContinue: (List<String>) -> Unit,
) {
    val context = LocalContext.current
    val items = remember {
        // Computed once with the context of the first composition. Any id outside the five matched
        // ones falls back to the other icon, and copy keeps every other field of the item.
        MoodManager.getShortReasonItems(context).map { item ->
            val icon = when(item.id){
                "Health" -> R.drawable.ic_mood_reason_health
                "Work" ->  R.drawable.ic_mood_reason_work
                "Friends" -> R.drawable.ic_mood_reason_friends
                "Relationships" -> R.drawable.ic_mood_reason_relationships
                "Family" -> R.drawable.ic_mood_reason_family
                else -> R.drawable.ic_mood_reason_other
            }
            item.copy(icon = icon)
        }
    }
    // Holds ids rather than items, so contains and remove compare plain strings; like the items,
    // it ignores later values of moodReasonsUser.
    val selected = remember {
        moodReasonsUser.toMutableStateList()
    }
    // Header occupies indices 0 and 1; each mood item gets its own cascade slot.
    val appeared = rememberOnboardingAppeared()
    val animatedCount = items.size + 3   // header(2) + items(N) + CTA(1)

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(R.string.onboarding_mood_reason_title),
            stringResource(R.string.onboarding_mood_reason_subtitle),
            animatedCount)

        // Weight 1 gives this column the space left between the header and the button, and
        // verticalScroll lets rows beyond that space be reached.
        Column (
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ){
            items.forEachIndexed { index, item ->
                // Items sit at positions 2..(1+N) in the animation sequence.
                val cascadeMod = onboardingCascadeIn(
                    modifier = Modifier,
                    appeared = appeared,
                    index = 2 + index,
                    animatedCount = animatedCount,
                )
                val id = item.id
                // Selection is checked by id, so two items sharing an id would show and toggle
                // together.
                val feedbackMod = onboardingSelectionFeedback(
                    modifier = cascadeMod,
                    selected = selected.contains(id),
                )
                Box(modifier = feedbackMod) {
                    // Each change adds or removes the id, so the list ends up in the order the
                    // reasons were picked.
                    onboardingCheck(
                        text = item.name,
                        selected = selected.contains(item.id),
                        leadingIcon = {
                            chipLeadingIcon(
                                icon = item.icon,
                                isSelected = selected.contains(item.id)
                            )
                        },
                        onCheckedChange = {
                            if (selected.contains(item.id)) {
                                selected.remove(item.id)
                            } else {
                                selected.add(item.id)
                            }
                        },
                        enabled = true,
                    )
                }
            }
        }

        // With five reasons, animatedCount is 8 and the button takes slot 7, the final index.
        primaryButton(
            modifier = Modifier.fillMaxWidth().onboardingCtaEntrance(
                appeared,
                2 + items.size,   // CTA is always last
                animatedCount),
            text = stringResource(R.string.onboarding_mood_reason_button),
            onClick = {
                if (selected.isEmpty()) {
                    // The user skipped without selecting any reason.
                    AnalyticsManager.trackEvent(
                        "Onboarding - Skip Mood Reason",
                        mapOf("Mood" to (MoodManager.getCurrentMood()?.mood ?: ""))
                    )
                    // A missing current mood is logged as an empty string. Adding to the state
                    // list here means onContinue receives a list holding only Other. A second
                    // press then sees a non-empty list and logs a save event instead.
                    selected.add("Other")

                } else {
                    // The user selected one or more reasons.
                    val selectionMap =
                        MoodManager.getReasonSelectionMap(selected)
                    // In the merged map, the Mood entry replaces any Mood key from the selection
                    // map, because the right-hand map wins on duplicate keys.
                    AnalyticsManager.trackEvent(
                        "Onboarding - Saved Mood Reason",
                        selectionMap + mapOf("Mood" to (MoodManager.getCurrentMood()?.mood ?: ""))
                    )
                }
                onContinue(selected)
            }
        )
    }
}
