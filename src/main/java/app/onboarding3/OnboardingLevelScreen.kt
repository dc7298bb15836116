/*
 * Shows the persona levels as a cascading list of check rows under an animated header and reports
 * the chosen level after a short pause. A tap updates the remembered selection, cancels any
 * pending launch and starts a new one. That launch logs the level and calls onContinue after 500
 * ms. The coroutine scope is tied to the composition, so leaving the screen cancels a pending
 * report.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.util.fastForEachIndexed
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentPadding
import app.onboarding.onboardingCascadeIn
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.spacing
import app.onboarding.verticalAlignment
import app.resources.StringRes
import app.view.components.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.PersonaTagRepository
import com.velmerel.model.Tag
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OnboardingLevelScreen(
    tag: Tag?,
    onContinue: (Tag?) -> Unit
) {
    val scope = rememberCoroutineScope()
    // The levels are not remembered, so they are read again on every recomposition.
    val items = PersonaTagRepository.getPersonaLevels()
    // The remember has no key, so a later change to the tag argument does not reset the current
    // selection.
    var selected by remember { mutableStateOf(tag) }
    val appeared = rememberOnboardingAppeared()
    // The Job is kept in remembered state so a later tap can reach the running launch and cancel
    // it.
    val pendingJob = remember { mutableStateOf<Job?>(null) }

    fun onSelectedLevel(tag: Tag) {
        selected = tag
        pendingJob.value?.cancel()
        pendingJob.value = scope.launch {
            // The 500 ms pause lets the check mark show before moving on. Logging and onContinue
            // read selected after the pause, and a second tap within it cancels the pending launch
            // so only the latest level is reported once.
            delay(500)
            AnalyticsManager.logEvent(
                "Follow Tags", "Level" to selected
            )
            onContinue(selected)
        }
    }

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment
    ) {
        // The header takes the first two animation steps, the levels follow
        val totalSteps = items.size + 2
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.onboarding_level_title),
            stringResource(StringRes.onboarding_level_subtitle),
            totalSteps
        )
        // weight(1f) gives the list the height left under the header, so only the list scrolls.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(contentPadding)
                .weight(1f),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            items.fastForEachIndexed { i, item ->
                Box(modifier = Modifier.onboardingCascadeIn(appeared, 2 + i, totalSteps)) {
                    onboardingCheck(
                        text = PersonaTagRepository.getStringByName(item.name ?: ""),
                        selected = selected == item,
                        onClick = {
                            onSelectedLevel(item)
                        }
                    )
                }
            }
        }
    }
}
