/*
 * Renders an onboarding step where the user picks any number of topics from a fixed list of
 * fifteen tags, then hands the selection to the caller. The tag ids are built from the current app
 * language. The selection lives in one remembered snapshot set that every chip reads and toggles.
 * The header, chips and Continue button share one appearance flag and a range of cascade indices,
 * so they animate in order. Tapping Continue logs the chosen tag ids to analytics before calling
 * onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.paddedModifier
import app.onboarding.verticalAlignment
import app.resources.R
import app.utils.TagUtils
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PersonaTagRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Tag

@Composable
fun OnboardingCategorySelectionScreen(onContinue: (SnapshotStateSet<Tag>) -> Unit) {
    val locale = SettingsManager.language
    // Tag ids carry a language suffix for every language except English
    val languageSuffix = locale.takeIf { it != "en" }?.let { "-$it" } ?: ""
    // A snapshot set is used so that each contains() read during composition subscribes the chip
    // to changes, and a toggle recomposes only what depends on it. The same instance is later
    // passed to onContinue.
    val selected = remember { mutableStateSetOf<Tag>() }
    // Remembered without a key, so the ids keep the suffix from the first composition even if the
    // language changes while this screen is shown. For example, language "de" gives
    // "discipline-de" and "en" gives plain "discipline".
    val tags = remember {
        listOf(
            Tag("discipline$languageSuffix", "onboarding_categories_discipline"),
            Tag("affirmations$languageSuffix", "onboarding_categories_affirmations"),
            Tag("deep$languageSuffix", "onboarding_categories_deep"),
            Tag("love$languageSuffix", "onboarding_categories_love"),
            Tag("overthinking$languageSuffix", "onboarding_categories_overthinking"),
            Tag("positivity$languageSuffix", "onboarding_categories_positivity"),
            Tag("motivation$languageSuffix", "onboarding_categories_motivation"),
            Tag("unfiltered-motivation_nsfw$languageSuffix", "onboarding_categories_unfiltered"),
            Tag("success$languageSuffix", "onboarding_categories_success"),
            Tag("mental-health$languageSuffix", "onboarding_categories_mental_health"),
            Tag("selfesteem$languageSuffix", "onboarding_categories_self_esteem"),
            Tag("heartbroken$languageSuffix", "onboarding_categories_heartbroken"),
            Tag("life-lessons$languageSuffix", "onboarding_categories_life_lessons"),
            Tag("faith$languageSuffix", "onboarding_categories_faith"),
            Tag("mental-toughness$languageSuffix", "onboarding_categories_mental_toughness")
        )
    }
    val visible = rememberOnboardingAppeared()
    // Upper bound for the cascade indices, which is 15 + 3 = 18 here. Chips take indices 2 to 16
    // and the trailing label and button take 17, so every index stays below this bound.
    val max = tags.size + 3

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        AnimatedOnboardingHeader(
            visible,
            stringResource(R.string.category_your_interests),
            stringResource(R.string.category_desc),
            max
        )

        // weight(1f) gives the chip grid all remaining height and makes only that area scroll.
        // This keeps the label and button visible below it however many rows the chips wrap into.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each chip's entrance is offset by index + 2, so the first chip animates at 2 and
                // the fifteenth at 16, after the header.
                tags.forEachIndexed { index, tag ->
                    Box(
                        modifier = Modifier
                            .onboardingCascadeIn(visible, index + 2, max)
                            .onboardingMultiSelectFeedback(selected.contains(tag)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        app.view.components.onboardingCheck(
                            text = PersonaTagRepository.getStringByName(tag.name.orEmpty()),
                            selected = selected.contains(tag),
                            onClick = remember(tag) {
                                {
                                    // Toggles membership. Because it is a set, repeated taps can
                                    // only add or remove the tag, never duplicate it.
                                    if (selected.contains(tag)) {
                                        selected.remove(tag)
                                    } else {
                                        selected.add(tag)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }

        // The free-trial label is only shown in the iam and motivation builds
        val showFreeTrialLabel = "facts" in listOf("iam", "motivation")
        if (showFreeTrialLabel) {
            app.view.components.OnboardingFreeTrialLabel(
                modifier = Modifier.onboardingCascadeIn(visible, tags.size + 2, max)
            )
        }

        app.view.components.primaryButton(
            text = stringResource(R.string.btn_continue),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(visible, tags.size + 2, max),
            onClick = remember(onContinue) {
                {
                    // The event is recorded before handing off, so it is logged even if onContinue
                    // navigates away. toList() copies the current contents for the joined id
                    // string, and an empty selection is allowed.
                    AnalyticsManager.trackEvent(
                        "Onboarding Topics Followed Screen - Continue Button Tapped",
                        "Topics Followed" to TagUtils.joinTagIds(selected.toList())
                    )
                    // Passes the live mutable set itself, not the copy made for analytics.
                    onContinue(selected)
                }
            }
        )
    }
}
