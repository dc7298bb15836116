/*
 * Shows a fixed list of five topic tags that can be toggled in any combination and reports the
 * chosen set when the continue button is pressed. The selection lives in a remembered snapshot
 * state set, so each toggle recomposes the rows, and the same set is read by the analytics event
 * and passed to onContinue. The rows, the optional free trial label and the button share one
 * entrance timeline driven by headerAppeared, and each gets a slot index out of totalEntries.
 * Whether the label is shown also decides which element takes the leftover vertical space.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateSet
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.onboarding.OnboardingAnimations
import app.onboarding.contentPadding
import app.onboarding.paddedModifier
import app.onboarding.spacing
import app.onboarding.verticalAlignment
import app.resources.StringRes
import app.utils.TagUtils
import app.view.components.freeTrialLabel
import app.view.components.onboardingCheck
import app.view.components.primaryButton
import app.view.components.rememberFreeTrialLabelEnabled
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PersonaTagRepository
import com.velmerel.model.Tag

/**
 * onContinue receives the live selectedTopics set itself rather than a copy, so any later change
 * to that set is visible to the caller.
 */
@Composable
fun OnboardingTopicsScreen(
    onContinue: (SnapshotStateSet<Tag>) -> Unit
) {
    // Built once under remember, so the same Tag objects and order are reused on every
    // recomposition.
    val topics = remember {
        listOf(
            Tag("psychology", "onboarding_topics_psychology"),
            Tag("nature", "onboarding_topics_nature"),
            Tag("business", "onboarding_topics_business"),
            Tag("funny_facts", "onboarding_topics_funny_facts"),
            Tag("life_hacks", "onboarding_topics_life_hacks")
        )
    }
    val selectedTopics = remember { mutableStateSetOf<Tag>() }
    val headerAppeared = OnboardingAnimations.rememberOnboardingAppeared()
    // Rows use slots index + 2, and the label and the button both use topics.size + 2; with five
    // topics the rows take 2 to 6, the label and button share 7, and totalEntries is 8.
    val totalEntries = topics.size + 3
    val showFreeTrialLabel = rememberFreeTrialLabelEnabled()

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment,
    ) {
        OnboardingAnimations.AnimatedOnboardingHeader(
            headerAppeared,
            stringResource(StringRes.Rb),
            stringResource(StringRes.Qb),
            totalEntries)
        // The topic list takes the free space only when the free trial label is shown below it
        Column(
            modifier = Modifier.run {
                // run lets the weight be applied conditionally without breaking the modifier
                // chain; without it the list sizes to its content.
                if (showFreeTrialLabel) weight(1f) else this
            }.verticalScroll(rememberScrollState()).padding(contentPadding),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.Start,
        ) {
            topics.forEachIndexed { index, item ->
                val selected = selectedTopics.contains(item)
                // The multi-select feedback wraps the cascade modifier, so each row gets both the
                // entrance animation and the selected-state effect.
                Box(
                    modifier = OnboardingAnimations.onboardingMultiSelectFeedback(
                        OnboardingAnimations.onboardingCascadeIn(Modifier, headerAppeared, index + 2, totalEntries),
                        selected,
                    ),
                ) {
                    onboardingCheck(
                        text = PersonaTagRepository.getStringByName(item.name ?: ""),
                        selected = selected,
                        onClick = {
                            if (selectedTopics.contains(item)) {
                                selectedTopics.remove(item)
                            } else {
                                selectedTopics.add(item)
                            }
                        },
                        multiSelect = true,
                    )
                }
            }
        }
        if (showFreeTrialLabel) {
            freeTrialLabel(
                modifier = OnboardingAnimations.onboardingCascadeIn(Modifier, headerAppeared, topics.size + 2, totalEntries),
            )
        } else {
            // With no label, this spacer takes the free height instead, which keeps the button at
            // the bottom of the column.
            Spacer(modifier = Modifier.weight(1f))
        }
        primaryButton(
            text = stringResource(StringRes.Pb),
            modifier = OnboardingAnimations.onboardingCtaEntrance(
                Modifier.fillMaxWidth(),
                headerAppeared,
                topics.size + 2,
                totalEntries,
            ),
            onClick = {
                AnalyticsManager.trackEvent(
                    "Onboarding Topics Screen - Continue Button Tapped",
                    "Topics" to TagUtils.joinTagIds(selectedTopics.toList()),
                )
                onContinue(selectedTopics)
            },
        )
    }
}
