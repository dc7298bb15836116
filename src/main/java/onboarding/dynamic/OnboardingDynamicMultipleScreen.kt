/*
 * Renders a multiple-choice onboarding screen where the user toggles option chips and confirms
 * with a primary button; a selected option that allows free text is shown as a text field instead
 * of a chip. The composable keeps the resolved options, the set of selected ids and the typed
 * texts in remembered Compose state. Both the button and a text field's send action pass that
 * state to handleOnboardingOptionSelection. The handler logs analytics events, adding a parameter
 * for each selected open-text option whose text yields an event pair, and then calls
 * onOptionSelected with the comma-joined ids.
 */
package onboarding.dynamic

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.contentPadding
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingMultiSelectFeedback
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.spacing
import app.onboarding.verticalAlignment
import app.view.components.onboardingOpenTextField
import app.view.components.primaryButton
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OnboardingDynamicMultipleScreen(screen: Screen, onOptionSelected: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The non-null assertion throws if the screen has no content, and the button title below
    // asserts in the same way.
    val content = screen.content!!

    // Keyed on options and randomize, so resolveOptions runs again only when either key changes,
    // not on every recomposition. The list it returned therefore stays the same while the
    // selection changes.
    val optionsState = remember(content.options, content.randomize) {
        mutableStateOf(resolveOptions(content.options, content.randomize, context))
    }
    // The selection is held as option ids in a snapshot set, so the contains() reads in the loop
    // below recompose the options whenever the set changes.
    val selectedOptions = remember { mutableStateSetOf<String>() }
    // Typed text is keyed by option id and is never removed here, so it is kept across
    // recompositions.
    val openTexts = remember { mutableStateMapOf<String, String>() }
    val confirmationType = resolveButtonMode(content.button)
    val headerVisible = rememberOnboardingAppeared()
    // The stagger indices come after every option. With three options, the options use indices 2
    // to 4, the CTA uses 5 and the header total is 6.
    val ctaStaggerIndex = optionsState.value.size + 2
    val headerStaggerIndex = optionsState.value.size + 3

    Column(
        modifier = paddedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = verticalAlignment,
    ) {
        AnimatedOnboardingHeader(
            headerVisible,
            resolveString(content.title, context),
            resolveString(content.subtitle, context),
            headerStaggerIndex)
        // weight(1f) gives the scrolling list only the height left over after the header and
        // button, which keeps the button on screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(contentPadding),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            optionsState.value.forEachIndexed { index, option ->
                val isSelected = selectedOptions.contains(option.id)
                val optionModifier = Modifier
                    .onboardingCascadeIn(
                        headerVisible,
                        index + 2,
                        headerStaggerIndex)
                    .onboardingMultiSelectFeedback(selected = isSelected)
                // A selected open-text option is drawn as a text field in place of its chip. Its
                // send action calls the same handler as the button, whether or not the button is
                // enabled.
                if (option.openText && isSelected) {
                    onboardingOpenTextField(
                        value = openTexts[option.id].orEmpty(),
                        onValueChange = { openTexts[option.id] = it },
                        placeholder = option.openTextPlaceholder,
                        onSend = {
                            handleOnboardingOptionSelection(
                                screen = screen,
                                selectedOptions = selectedOptions,
                                openTexts = openTexts,
                                optionsState = optionsState,
                                onOptionSelected = onOptionSelected
                            )
                        },
                        modifier = optionModifier,
                    )
                } else {
                    multipleSelectionChip(
                        text = option.text,
                        selected = isSelected,
                        onClick = { toggleSelection(scope, selectedOptions, option.id) },
                        modifier = optionModifier,
                    )
                }
            }
        }
        // Only the required mode gates the button. For example, required with nothing selected
        // disables it, while any other mode enables it even with an empty selection.
        val isEnabled =
            confirmationType != ConfirmationType.required || selectedOptions.isNotEmpty()
        primaryButton(
            text = resolveString(content.button!!.title, context),
            modifier = Modifier
                .fillMaxWidth()
                .onboardingCtaEntrance(
                    headerVisible,
                    ctaStaggerIndex,
                    headerStaggerIndex,
                    isEnabled),
            enabled = isEnabled,
            onClick = {
                handleOnboardingOptionSelection(
                    screen = screen,
                    selectedOptions = selectedOptions,
                    openTexts = openTexts,
                    optionsState = optionsState,
                    onOptionSelected = onOptionSelected
                )
            }
        )
    }
}

private fun toggleSelection(
    scope: CoroutineScope,
    selectedOptions: MutableSet<String>,
    optionId: String
) {
    // The membership flip runs in a coroutine on the composition scope, so the set changes after
    // the click callback has returned rather than inside it.
    scope.launch {
        if (selectedOptions.contains(optionId))
            selectedOptions.remove(optionId)
        else selectedOptions.add(optionId)
    }
}

private fun handleOnboardingOptionSelection(
    screen: Screen,
    selectedOptions: MutableSet<String>,
    openTexts: MutableMap<String, String>,
    optionsState: MutableState<List<ResolvedOption>>,
    onOptionSelected: (String) -> Unit
) {
    // Ids are joined in the set's iteration order, so selecting a and then b gives "a,b".
    val selected = java.lang.String.join(",", selectedOptions)
    AnalyticsManager.logEvent(
        AnalyticsManager.OnboardingEventNames.buildCtaButtonTapped(screen.eventsPrefix())
    )
    // Starts the parameters with the joined ids under "Option". Open-text pairs found below are
    // added to this same map.
    val params = mutableMapOf("Option" to selected)
    selectedOptions.forEach { selectedId ->
        val selectedOption = optionsState.value.firstOrNull { it.id == selectedId }
        // Only options with an open text field contribute an extra event parameter
        if (selectedOption != null && selectedOption.openText) {
            // Pairs are built only for selected options that are in the current list and allow
            // open text; a null result adds nothing.
            val pair = buildOpenTextEvent(
                screen.eventsPrefix(),
                selectedId,
                openTexts[selectedId]
            )
            if (pair != null) {
                params[pair.first] = pair.second
                // Each pair is also broadcast on its own, as well as being included in the
                // combined action below.
                AnalyticsManager.broadcastEventPairsLogged(pair)
            }
        }
    }
    // Registered after the loop so that params already holds every open-text pair.
    AnalyticsManager.registerAction(
        AnalyticsManager.OnboardingEventNames.buildOptionsSelected(screen.eventsPrefix()),
        params
    )
    // The callback runs last, after all analytics calls, and receives the same joined string that
    // was logged as "Option".
    onOptionSelected(selected)
}
