/*
 * Lets the user pick a current mood from the list that MoodManager supplies, with each mood shown
 * as a selectable chip whose icon is chosen by its id. The header greets the stored username when
 * one exists and is not empty. Each tap runs one save in a coroutine: it marks the chip, waits
 * half a second, hands the id to onContinue, logs it, and then accepts taps again. While a save is
 * running, further taps are ignored.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingHorizontalAlignment
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.resources.R
import app.view.components.onboardingCheck
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.MoodManager
import com.velmerel.managers.UsernameStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OnboardingMoodScreen(
    initialMoodId: String?,
    onContinue: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The name is read on every recomposition rather than remembered. A null or empty name falls
    // back to the generic title below.
    val storedUsername = UsernameStore.getStoredUsername()
    // The list is built once per composition with no keys, so a later change in context or in the
    // manager's items does not rebuild it.
    val items = remember {
        MoodManager.getMoodItems(context).map { item ->
            // Each known mood gets its own icon, anything else a fallback one
            val icon = when (item.id) {
                "Terrible" -> R.drawable.ic_mood_terrible
                "Neutral" -> R.drawable.ic_mood_neutral
                "Bad" -> R.drawable.ic_mood_bad
                "Good" -> R.drawable.ic_mood_good
                "Awesome" -> R.drawable.ic_mood_awesome
                else -> R.drawable.ic_mood_other
            }
            item.copy(icon = icon)
        }
    }

    // initialMoodId only seeds the first composition, so a different value passed later is not
    // picked up.
    var selectedId by remember { mutableStateOf(initialMoodId) }
    // True means a tap is accepted. The click handler holds it false for the length of one save,
    // so a quick double tap starts only one save.
    var isSaving by remember { mutableStateOf(true) }

    val appeared = rememberOnboardingAppeared()
    // Two stagger slots come before the mood items. With five moods, total is 7 and the items take
    // cascade indices 2 through 6.
    val total = items.size + 2

    Column(
        modifier = paddedModifier,
        horizontalAlignment = onboardingHorizontalAlignment
    ) {

        AnimatedOnboardingHeader(
            title = storedUsername
                ?.takeIf { it.isNotEmpty() }
                ?.let { stringResource(R.string.onboarding_mood_title_personalized, it) }
                ?: stringResource(R.string.onboarding_mood_title_generic),
            subtitle = stringResource(R.string.onboarding_mood_subtitle),
            visible = appeared,
            staggerMillis = total
        )

        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Items
            items.forEachIndexed { i, mood ->
                val cascade = Modifier.onboardingCascadeIn(appeared, i + 2, total)
                Box(modifier = cascade, contentAlignment = Alignment.Center) {
                    onboardingCheck(
                        text = mood.name,
                        selected = selectedId == mood.id,
                        onClick = {
                            if (!isSaving) return@onboardingCheck

                            scope.launch {
                                // The flag is cleared before the first suspension, so a second tap
                                // during the delay returns early.
                                isSaving = false
                                selectedId = mood.id
                                // The pause lets the newly selected chip show as selected before
                                // the flow moves on.
                                delay(500)
                                onContinue(mood.id)
                                // The event is logged only after onContinue returns, and it
                                // carries the chosen id as its Mood property.
                                AnalyticsManager.registerActionWithProperties(
                                    "Onboarding - Saved Mood Check",
                                    mapOf("Mood" to mood.id)
                                )
                                // Taps are accepted again once this save finishes, so the choice
                                // can be changed while the screen is still shown.
                                isSaving = true
                            }
                        },
                        icon = {
                            chipLeadingIcon(
                                icon = mood.icon,
                                isSelected = selectedId == mood.id,
                                modifier = Modifier.size(28.dp),
                            )
                        }
                    )
                }
            }
        }
    }
}
