/*
 * Shows an onboarding step where the user picks persona tags from a repository list, starting from
 * the tags passed in. The header and each tag row animate in on a staggered cascade that shares
 * one appeared flag and one element count. Under the current constant checks, tapping a tag makes
 * it the only selection. After a half-second pause it logs an analytics event and hands the
 * selection to onContinue, and the bottom continue button is not composed. The else branches hold
 * a multi-select toggle flow that uses that button to finish.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velmerel.model.Tag
import app.view.components.onboardingCheck
import app.view.components.primaryButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentPadding
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.screenHorizontalAlignment
import app.onboarding.tagsVerticalArrangement
import resources.R
import app.utils.joinTagIds

@Composable
fun OnboardingTagsScreen(tagsUser: List<Tag>, onContinue: (List<Tag>) -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    // Holds the delayed continue job so a later tap can cancel it. The job runs in the
    // composition's scope, so it is cancelled if the screen leaves composition.
    val pendingContinue = remember { mutableStateOf<Job?>(null) }
    // Read again on every recomposition rather than remembered.
    val tags = com.velmerel.managers.PersonaTagRepository.getPersonaLevelTags()
    // Seeded from tagsUser only on first composition. remember has no key, so later changes to
    // tagsUser are not picked up.
    val selectedTags = remember { tagsUser.toMutableStateList() }
    val appeared = rememberOnboardingAppeared()

    // Stagger: items at 2..N+1, CTA at N+2
    val itemCount = tags.size
    // The three extra slots cover the header and the CTA. For 4 tags, the items take slots 2..5,
    // the CTA takes slot 6, and totalElements is 7.
    val totalElements = itemCount + 3

    Column(
        modifier = paddedModifier(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = screenHorizontalAlignment()
    ) {
        // Header
        val title = if (listOf("facts").contains("facts")) {
            stringResource(R.string.onboarding_tags_title_facts)
        } else if (listOf("vocabulary", "silbo").contains("facts")) {
            stringResource(R.string.onboarding_tags_title)
        } else {
            stringResource(R.string.onboarding_tags_title)
        }
        // As with the title above, listOf("facts").contains("facts") is always true, so the _facts
        // strings are the ones used.
        val subtitle = if (listOf("facts").contains("facts")) {
            stringResource(R.string.onboarding_tags_subtitle_facts)
        } else {
            stringResource(R.string.onboarding_tags_subtitle)
        }

        AnimatedOnboardingHeader(
            appeared,
            title,
            subtitle,
            totalElements
        )

        // Scrollable tags area
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding())
                .weight(1f),
            verticalArrangement = tagsVerticalArrangement(),
            horizontalAlignment = Alignment.Start
        ) {
            // Each index is offset by 2 so the tag rows animate after the header's slots.
            tags.forEachIndexed { tagIndex, tag ->
                val cascadeMod = Modifier.onboardingCascadeIn(
                    appeared,
                    tagIndex + 2,
                    totalElements
                )
                val itemModifier = cascadeMod.onboardingMultiSelectFeedback(
                    selectedTags.contains(tag)
                )
                Box(
                    modifier = itemModifier
                ) {
                    // A null name falls back to an empty string for the display lookup.
                    val tagName = tag.name ?: ""
                    onboardingCheck(
                        text = com.velmerel.managers.PersonaTagRepository.getStringByName(tagName),
                        selected = selectedTags.contains(tag),
                        onClick = {
                            if (listOf("facts").contains("facts")) {
                                // The list is cleared before adding so that only the tapped tag
                                // stays selected.
                                selectedTags.clear()
                                selectedTags.add(tag)
                                // Cancelling the earlier job means rapid taps log and continue
                                // only once, for the last tapped tag, 500 ms after that tap.
                                pendingContinue.value?.cancel()
                                pendingContinue.value = coroutineScope.launch {
                                    delay(500)
                                    com.velmerel.managers.AnalyticsManager.trackEvent(
                                        "Follow Tags",
                                        "Results" to selectedTags.joinTagIds()
                                    )
                                    // Passes the state list itself, not a copy.
                                    onContinue(selectedTags)
                                }
                            } else {
                                // In the multi-select path, tapping a selected tag removes it and
                                // tapping any other tag adds it.
                                if (selectedTags.contains(tag)) {
                                    selectedTags.remove(tag)
                                } else {
                                    selectedTags.add(tag)
                                }
                            }
                        },
                        enabled = true
                    )
                }
            }
        }

        // Bottom CTA
        if (!listOf("facts").contains("facts")) {
            // Uses slot itemCount + 2, right after the last tag row, so the button enters last.
            val ctaMod = Modifier.fillMaxWidth().onboardingCtaEntrance(
                appeared,
                itemCount + 2,
                totalElements
            )
            // Logs and continues at once with no delay, unlike the single-select path.
            primaryButton(
                text = stringResource(R.string.onboarding_tags_continue),
                modifier = ctaMod,
                onClick = {
                    com.velmerel.managers.AnalyticsManager.trackEvent("Follow Tags", "Results" to selectedTags.joinTagIds())
                    onContinue(selectedTags)
                }
            )
        }
    }
}
