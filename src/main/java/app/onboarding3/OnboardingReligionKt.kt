/*
 * Shows the onboarding step where the user picks a religion from the featured list.
 * OnboardingReligionScreen supplies a selectable chip for each option, and
 * OnboardingReligionContent lays those chips out under an animated header. A tap logs an analytics
 * event and then hands the choice to a remembered delayed-value holder, which passes it on to
 * onSelected. The header and each item receive the same total count, so their staggered animations
 * share one scale.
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
import com.velmerel.managers.AnalyticsManager
import app.resources.StringRes
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.animatedOnboardingItem
import app.onboarding.onboardingContentModifier
import app.onboarding.rememberDelayedValue
import app.onboarding.rememberSelectionAnimation
import app.view.components.SelectableChip
import kotlinx.coroutines.launch
import app.profile2.ReligionType

@Composable
internal fun OnboardingReligionContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (ReligionType) -> Unit
) {
    // The featured list is read once and kept across recompositions.
    val religions = remember { ReligionType.featured }
    val selectTrigger = rememberSelectionAnimation()
    // The two extra slots belong to the header. With 5 featured options the total is 7, and the
    // options use delay slots 2 to 6.
    val totalCount = religions.size + 2
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedOnboardingHeader(
            selectTrigger,
            stringResource(StringRes.onboarding_religion_title),
            stringResource(StringRes.onboarding_religion_subtitle),
            totalCount
        )
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            for (index in religions.indices) {
                val religion = religions[index]
                // Options are animated after the two header entries.
                val delayMultiplier = index + 2
                // The Box carries the entry animation, so itemContent only has to draw the option
                // itself.
                Box(
                    modifier = Modifier.animatedOnboardingItem(
                        selectTrigger,
                        delayMultiplier,
                        totalCount
                    )
                ) {
                    itemContent(religion)
                }
            }
        }
    }
}

@Composable
fun OnboardingReligionScreen(
    religion: ReligionType? = null,
    onSelected: (ReligionType?) -> Unit
) {
    // The scope follows this composable's lifetime, so work started by a click ends when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    // A chip shows as selected when the holder's current value equals that option.
    val logic = rememberDelayedValue(religion)
    OnboardingReligionContent(
        modifier = onboardingContentModifier(),
        itemContent = { item ->
            SelectableChip(
                stringResource(item.resId),
                logic.valueState == item,
                onClick = {
                    scope.launch {
                        // The event is logged before the selection is handed on.
                        AnalyticsManager.trackEvent("Religious Touched", "Religion" to item)
                        // The choice reaches onSelected through the holder, not by calling it
                        // directly.
                        logic.emitAfterDelay(item, onSelected)
                    }
                }
            )
        }
    )
}
