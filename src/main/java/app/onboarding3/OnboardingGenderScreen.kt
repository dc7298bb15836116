/*
 * Shows the onboarding gender question as a header followed by one tappable check row per gender,
 * and records a tap. OnboardingGenderScreen gives the content composable a row builder that reads
 * one shared selection holder, so each row's checked state comes from that holder. A tap launches
 * a coroutine on the screen's scope that first saves the gender and logs analytics, then hands the
 * gender and the caller's callback to the holder. The header and rows share one appearance flag
 * and one cascade count, so each animates in by its position.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.onboarding.DelayedValueHolder
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.paddedModifier
import app.onboarding.contentPadding
import app.onboarding.contentHorizontalAlignment
import app.onboarding.spacing
import app.onboarding.rememberBlockingDelayedSelection
import app.onboarding.rememberOnboardingAppeared
import app.view.components.onboardingCheck
import app.resources.StringRes
import androidx.compose.ui.res.stringResource
import app.model.Gender
import app.model.getLabel
import androidx.compose.ui.platform.LocalContext
import app.profile2.GenderRepository
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun OnboardingGenderScreen(
    selectedGender: Gender? = null,
    cohort: String? = null,
    onGenderSelected: (Gender) -> Unit
) {
    val scope = rememberCoroutineScope()

    // One holder is created for the whole screen and seeded with the incoming gender. It is passed
    // to every row, so all rows compare against the same value.
    val selected = rememberBlockingDelayedSelection<Gender?>(selectedGender)

    OnboardingGenderScreenContent(
        modifier = paddedModifier,
        cohort = cohort,
        itemContent = { gender ->
            GenderItem(
                selected = selected,
                scope = scope,
                onSelected = onGenderSelected,
                gender = gender
            )
        }
    )
}

@Composable
private fun GenderItem(
    selected: app.onboarding.DelayedValueHolder<Gender?>,
    scope: CoroutineScope,
    onSelected: (Gender) -> Unit,
    gender: Gender
) {
    // The row is checked only when the holder's current value equals this gender, so the highlight
    // follows the holder rather than the tap itself.
    onboardingCheck(
        text = gender.getLabel(LocalContext.current),
        selected = selected.valueState == gender,
        onClick = {
            launchGenderSelected(scope = scope, gender = gender, selected = selected, onSelected = onSelected)
        }
    )
}

private fun launchGenderSelected(
    scope: CoroutineScope,
    gender: Gender,
    selected: app.onboarding.DelayedValueHolder<Gender?>,
    onSelected: (Gender) -> Unit
) {
    // Saving runs before the holder is updated, in the same coroutine, so the repository and
    // analytics already have the new gender when onSelected is handed to the holder.
    scope.launch {
        saveGender(gender.value)
        selected.emitAfterDelay(gender, onSelected)
    }
}

@Composable
internal fun OnboardingGenderScreenContent(
    modifier: Modifier = Modifier,
    itemContent: @Composable (Gender) -> Unit,
    cohort: String?
) {
    // remember keeps the list from the first composition, so recompositions do not query the
    // repository again.
    val genders = remember { GenderRepository.availableGenders() }
    val appeared = rememberOnboardingAppeared()
    // The header takes the first two cascade slots.
    val totalElements = genders.size + 2

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = contentHorizontalAlignment
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.genderTitle),
            stringResource(StringRes.genderSubtitle),
            totalElements
        )

        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.Start
        ) {
            genders.forEachIndexed { index, gender ->
                val elementIndex = index + 2
                Box(
                    modifier = Modifier.onboardingCascadeIn(appeared, elementIndex, totalElements),
                    contentAlignment = Alignment.TopStart
                ) {
                    itemContent(gender)
                }
            }
        }
    }
}

fun saveGender(genderKey: String) {
    GenderRepository.persistGender(genderKey)
    GenderRepository.setGenderUpdated(true)
    AnalyticsManager.logEvent("Gender Touched", "Gender" to genderKey)
    // The tracked value is read back from the repository after the write, not taken from
    // genderKey.
    AnalyticsManager.trackPairs(
        "Gender" to GenderRepository.getSavedGender().toString()
    )
}
