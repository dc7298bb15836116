/*
 * Renders a multi-select chip screen from a Screen's content. Options are resolved once, possibly
 * shuffled. Taps toggle option ids in a shared selection list, and a selected option flagged for
 * open text shows a text field instead of its chip. The field's send action and the bottom button
 * both call trackSelection, which logs analytics from the selection, the typed texts and the
 * options, then hands the comma-joined ids to onOptionSelected.
 */
package onboarding.dynamic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingHorizontalAlignment
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.view.components.onboardingOpenTextField
import app.view.components.primaryButton
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OnboardingDynamicMultipleChips(screen: Screen, onOptionSelected: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Both this and content.button!! below throw if the screen lacks content or a button.
    val content = screen.content!!
    // Keyed on the option list and the randomize flag, so the resolved (possibly shuffled) order
    // stays fixed across recompositions until either key changes.
    val options = remember(content.options, content.randomize) {
        mutableStateOf(resolveOptions(content.options, content.randomize, context))
    }
    // Holds option ids in tap order, and that order is the order of the joined string sent onward.
    val selected = remember { mutableStateListOf<String>() }
    // Typed text per option id; an entry stays after its option is deselected, but trackSelection
    // only reads ids still in the selection.
    val openTexts = remember { mutableStateMapOf<String, String>() }
    val buttonMode = resolveButtonMode(content.button)

    val appeared = rememberOnboardingAppeared()
    // For 4 options this is 7: chips take cascade indices 2 to 5 and the button takes 6.
    val totalElements = 1 + options.value.size + 2

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = onboardingHorizontalAlignment
    ) {
        AnimatedOnboardingHeader(
            appeared,
            resolveString(content.title, context),
            resolveString(content.subtitle, context),
            totalElements
        )

        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp)
        ) {
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                options.value.forEachIndexed { index, option ->
                    val optionId = option.id
                    val optionText = option.text
                    val isSelected = selected.contains(optionId)

                    val chipModifier = Modifier
                        .onboardingCascadeIn(appeared, index + 2, totalElements)
                        .onboardingMultiSelectFeedback(isSelected)

                    // While an open-text option is selected, its chip, and with it the toggle
                    // call, is not shown in this branch.
                    if (option.openText && isSelected) {
                        onboardingOpenTextField(
                            value = openTexts[optionId] ?: "",
                            onValueChange = remember(optionId) { { text: String -> openTexts[optionId] = text } },
                            placeholder = option.openTextPlaceholder,
                            onSend = remember(screen, options, onOptionSelected) {
                                { trackSelection(selected, screen, onOptionSelected, openTexts, options) }
                            },
                            modifier = chipModifier.fillMaxWidth()
                        )
                    } else {
                        val onChipToggle = remember(optionId, scope) {
                            { toggleSelection(scope, selected, optionId) }
                        }
                        Box(modifier = chipModifier) {
                            onboardingSelectionCheck(
                                text = optionText,
                                selected = isSelected,
                                onClick = onChipToggle
                            )
                        }
                    }
                }
            }
        }

        // The same condition both enables the button and is passed to its entrance modifier; with
        // a required mode and an empty selection it stays disabled.
        primaryButton(
            text = resolveString(content.button!!.title, context),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(appeared, 1 + options.value.size + 1, totalElements, buttonMode != ConfirmationType.required || selected.isNotEmpty()),
            enabled = buttonMode != ConfirmationType.required || selected.isNotEmpty(),
        ) { trackSelection(selected, screen, onOptionSelected, openTexts, options) }
    }
}

/**
 * Builds one options-selected event whose Option property is the joined ids, plus one property per
 * selected open-text option with a text event, then calls onOptionSelected.
 */
private fun trackSelection(
    selected: SnapshotStateList<String>,
    screen: Screen,
    onOptionSelected: (String) -> Unit,
    openTexts: SnapshotStateMap<String, String>,
    options: MutableState<List<ResolvedOption>>,
) {
    val joined = selected.joinToString(",")
    AnalyticsManager.trackAction(AnalyticsManager.OnboardingEventNames.buildCtaButtonTapped(screen.eventsPrefix()))
    val eventPairs = mutableMapOf<String, String>()
    eventPairs["Option"] = joined
    selected.forEach { optionId ->
        val opt = options.value.find { it.id == optionId }
        if (opt != null && opt.openText) {
            // Drop anything after "&&" in the option id
            val cleanId = if (optionId.contains("&&")) optionId.substringBefore("&&") else optionId
            val eventPair = buildOpenTextEvent(screen.eventsPrefix(), cleanId, openTexts[optionId])
            // A null result means neither a property nor a broadcast for this option.
            if (eventPair != null) {
                eventPairs[eventPair.first] = eventPair.second
                AnalyticsManager.broadcastEventPairsLogged(eventPair.first to eventPair.second)
            }
        }
    }
    AnalyticsManager.trackEventWithProperties(AnalyticsManager.OnboardingEventNames.buildOptionsSelected(screen.eventsPrefix()), eventPairs)
    // Runs after both analytics calls, with the same comma-joined ids even if no open text was
    // logged.
    onOptionSelected(joined)
}

/**
 * The contains check keeps each id in the list at most once, so a second tap removes it.
 */
private fun toggleSelection(
    scope: CoroutineScope,
    selected: SnapshotStateList<String>,
    optionId: String,
) {
    // The change is made in a coroutine on the remembered scope, so it lands when that coroutine
    // runs rather than inside the click call itself.
    scope.launch {
        if (selected.contains(optionId)) selected.remove(optionId) else selected.add(optionId)
    }
}
