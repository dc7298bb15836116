/*
 * Shows a single-choice onboarding screen built from a Screen: a header, a scrollable list of
 * option chips and an optional call-to-action button. Options are resolved once and held in
 * remembered state. That state also holds the selected id, the typed open-text answers and an
 * advancing flag. Resolving looks up string resources and can shuffle the unpinned options. A chip
 * tap goes through selectOption, which either records the choice or, when the screen has no
 * button, logs it and advances after a delay. The button, the skip button and open-text send all
 * end in submitAnswer, which logs analytics before calling onOptionSelected.
 */
package onboarding.dynamic

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.columnAlignment
import app.onboarding.contentPadding
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.onboarding.spacing
import app.resources.StringRes
import app.view.components.primaryButton
import app.view.components.onboardingOpenTextField
import com.velmerel.managers.AnalyticsManager
import com.velmerel.model.Screen
import com.velmerel.model.ScreenButton
import com.velmerel.model.ScreenContentOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OnboardingDynamicSingleScreen(screen : Screen, onOptionSelected : (String) -> Unit){
    val context = LocalContext.current
    // The screen must have content; a null content throws here.
    val content = screen.content!!
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the raw options and the randomize flag, so the shuffled order stays fixed across
    // recompositions and is redone only when those inputs change.
    var options by remember(content.options, content.randomize) {
        mutableStateOf(resolveOptions(options = content.options, randomize = content.randomize, context = context))
    }
    // An empty string means nothing is selected; the button-enabled check and currentOption below
    // depend on this.
    var selectedOption by remember { mutableStateOf("") }
    // Set once a plain option starts the automatic advance, so later taps do not advance again.
    var advancing by remember(screen) { mutableStateOf(false) }
    // Answers are keyed by option id, so switching away from an open-text option and back shows
    // the text typed before.
    val openTextAnswers = remember { mutableStateMapOf<String, String>() }
    val confirmationType = resolveButtonMode(content.button)
    val appeared = rememberOnboardingAppeared()
    // Slots 0 and 1 go to the header, options take 2 onward and the button takes the last slot.
    // With three options, the options get 2 to 4 and the button gets 5, out of 6 in total.
    val contentItemCount = 2 + options.size

    Column(
        modifier = paddedModifier,
        horizontalAlignment = columnAlignment,
    ) {
        AnimatedOnboardingHeader(
            appeared,
            resolveString(value = content.title, context = context),
            resolveString(value = content.subtitle, context = context),
            contentItemCount + 1)

        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(contentPadding),
            verticalArrangement = spacing,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            options.forEachIndexed { index, option ->
                val cascadeModifier = Modifier.onboardingCascadeIn(
                    appeared,
                    2 + index,
                    contentItemCount + 1)

                // Only the currently selected open-text option turns into a text field; every
                // other option stays a chip.
                if (option.openText && selectedOption == option.id) {
                    onboardingOpenTextField(
                        modifier = cascadeModifier,
                        value = openTextAnswers[option.id].orEmpty(),
                        onValueChange = { value -> openTextAnswers[option.id] = value },
                        placeholder = option.openTextPlaceholder,
                        onSend = {
                            submitAnswer(
                                data = screen,
                                openTextAnswers = openTextAnswers,
                                onOptionSelected = onOptionSelected,
                                selectedOption = selectedOption,
                            )
                        },
                    )
                } else {
                    // The advancing check runs before the flag is set and before selectOption
                    // starts its coroutine. A second tap during the 500 ms delay therefore returns
                    // early. Open-text options leave the flag unset because they wait for typed
                    // text.
                    singleSelectionChip(
                        modifier = cascadeModifier,
                        text = option.text,
                        isSelected = selectedOption == option.id,
                        onSelect = {
                            if (advancing) return@singleSelectionChip
                            if (confirmationType == ConfirmationType.automatic && !option.openText) advancing = true
                            selectOption(
                                id = option.id,
                                coroutineScope = coroutineScope,
                                options = options,
                                confirmationType = confirmationType,
                                data = screen,
                                onOptionSelected = onOptionSelected,
                                selectedOption = { selectedOption = it },
                            )
                        },
                    )
                }
            }
        }

        // This is non-null only when the selection matches an option with openText, and it decides
        // whether a skip button appears.
        val currentOption = selectedOption.takeIf { it.isNotEmpty() }
            ?.let { id -> options.firstOrNull { it.id == id } }
            ?.takeIf { it.openText }

        when {
            // A screen button takes priority, so the skip button appears only on screens without
            // one.
            content.button != null -> {
                // The button is disabled only in required mode with nothing selected. With
                // requiresSelection true and selectedOption "", it stays disabled.
                val buttonEnabled = confirmationType != ConfirmationType.required || selectedOption.isNotEmpty()
                primaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onboardingCtaEntrance(
                            appeared,
                            contentItemCount,
                            contentItemCount + 1,
                            buttonEnabled),
                    text = resolveString(value = content.button.title, context = context),
                    enabled = buttonEnabled,
                    onClick = {
                        confirmSelection(
                            data = screen,
                            openTextAnswers = openTextAnswers,
                            onOptionSelected = onOptionSelected,
                            selectedOption = selectedOption,
                        )
                    },
                )
            }

            // Without a button, a selected open-text option gets a skip button to move on.
            currentOption != null -> {
                // Skip submits exactly as send does; if no text has been typed, no open-text
                // parameter is added.
                primaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .onboardingCtaEntrance(
                            appeared,
                            contentItemCount,
                            contentItemCount + 1),
                    text = stringResource(StringRes.skip),
                    onClick = {
                        skipClick(
                            data = screen,
                            openTextAnswers = openTextAnswers,
                            onOptionSelected = onOptionSelected,
                            selectedOption = selectedOption,
                        )
                    },
                )
            }
        }
    }
}

/**
 * The selection is set through the callback inside a coroutine. Only the automatic, non-open-text
 * path logs here; every other path logs later in submitAnswer.
 */
private fun selectOption(
    id: String,
    coroutineScope: CoroutineScope,
    options: List<ResolvedOption>,
    confirmationType: ConfirmationType,
    data: Screen,
    onOptionSelected: (String) -> Unit,
    selectedOption: (String) -> Unit,
) {
    // An id that is not found counts as not open-text.
    val hasOpenText = options.find { it.id == id }?.openText == true
    coroutineScope.launch {
        // Without a button, picking a plain option moves on after a short delay.
        if (confirmationType == ConfirmationType.automatic && !hasOpenText) {
            AnalyticsManager.logEvent(
                event = AnalyticsManager.OnboardingEventNames.buildOptionsSelected(
                    eventPrefix = data.eventsPrefix(),
                ),
                params = arrayOf("Option" to id),
            )
            selectedOption(id)
            // The chosen chip is marked selected before this wait, so it is shown as chosen before
            // the screen moves on.
            delay(500)
            onOptionSelected(id)
        } else {
            selectedOption(id)
        }
    }
}

/**
 * Delegates straight to submitAnswer with the current selection.
 */
private fun confirmSelection(
    data: Screen,
    openTextAnswers: Map<String, String>,
    onOptionSelected: (String) -> Unit,
    selectedOption: String,
) {
    submitAnswer(
        data = data,
        openTextAnswers = openTextAnswers,
        onOptionSelected = onOptionSelected,
        selectedOption = selectedOption,
    )
}

/**
 * No button gives automatic, a button with requiresSelection gives required, and any other button
 * gives button mode, which leaves the button enabled.
 */
fun resolveButtonMode(button: ScreenButton?): ConfirmationType = when {
    button == null -> ConfirmationType.automatic
    button.requiresSelection -> ConfirmationType.required
    else -> ConfirmationType.button
}

fun resolveOptions(
    options: List<ScreenContentOption>,
    randomize: Boolean,
    context: Context,
): List<ResolvedOption> {
    // Shuffling happens before strings are resolved; ids are copied unchanged, so selection and
    // answers still match by id.
    val shuffledOptions = if (randomize) shuffleUnpinned(options) else options
    return shuffledOptions.map { option ->
        ResolvedOption(
            id = option.id,
            text = resolveString(option.text, context),
            openText = option.openText,
            openTextPlaceholder = resolveString(option.openTextPlaceholder, context),
        )
    }
}

// Treats the value as a string resource name and falls back to the value itself.
fun resolveString(value: String?, context: Context): String {
    // Null or empty input returns an empty string without a resource lookup.
    if (value.isNullOrEmpty()) return ""
    // getIdentifier returns 0 when no string resource has this name, in which case the raw value
    // is shown.
    val resId = context.resources.getIdentifier(value, "string", context.packageName)
    return if (resId != 0) context.getString(resId) else value
}

fun buildOpenTextEvent(
    eventsPrefix: String,
    analyticsId: String,
    value: String?,
): Pair<String, String>? {
    // Whitespace-only or missing text yields null, so no open-text event is produced.
    val answer = value?.trim().orEmpty()
    if (answer.isEmpty()) return null
    // With prefix "Goals", id "other" and value " x ", the result is ("Goals Open Text - other",
    // "x").
    val eventName = "$eventsPrefix Open Text " +  "- $analyticsId"
    return eventName to answer
}

/**
 * Same submission path as confirm; kept separate for the skip button's call site.
 */
private fun skipClick(
    data: Screen,
    openTextAnswers: Map<String, String>,
    onOptionSelected: (String) -> Unit,
    selectedOption: String,
) {
    submitAnswer(
        data = data,
        openTextAnswers = openTextAnswers,
        onOptionSelected = onOptionSelected,
        selectedOption = selectedOption,
    )
}

/**
 * The CTA-tapped event is sent only when the screen has a button. In button mode with nothing
 * chosen, "" is logged and passed to onOptionSelected.
 */
private fun submitAnswer(
    data: Screen,
    openTextAnswers: Map<String, String>,
    onOptionSelected: (String) -> Unit,
    selectedOption: String,
) {
    val content = data.content!!
    if (content.button != null) {
        AnalyticsManager.trackAction(
            AnalyticsManager.OnboardingEventNames.buildCtaButtonTapped(
                eventPrefix = data.eventsPrefix(),
            )
        )
    }

    // The open-text answer, if any, is added under its event name next to the "Option" entry.
    val params = mutableMapOf<String, Any>("Option" to selectedOption)
    buildOpenTextEvent(
        eventsPrefix = data.eventsPrefix(),
        analyticsId = selectedOption,
        value = openTextAnswers[selectedOption],
    )?.let { (name, value) ->
        params[name] = value
        // The open-text pair is broadcast on its own and is also included in the registered
        // action's params.
        AnalyticsManager.broadcastEventPairsLogged(name to value)
    }

    AnalyticsManager.registerAction(
        action = AnalyticsManager.OnboardingEventNames.buildOptionsSelected(
            eventPrefix = data.eventsPrefix(),
        ),
        params = params,
    )
    // The callback runs last, after all analytics calls.
    onOptionSelected(selectedOption)
}

// Shuffles the unpinned options while pinned options keep their positions.
private fun shuffleUnpinned(list: List<ScreenContentOption>): List<ScreenContentOption> {
    // The iterator yields the shuffled unpinned options in order, and each unpinned slot takes the
    // next one. For [A pinned, B, C, D pinned], A and D stay put while B and C fill slots 1 and 2
    // in random order.
    val shuffled = list.filter { !it.pinned }.shuffled().iterator()
    return list.map { if (!it.pinned && shuffled.hasNext()) shuffled.next() else it }
}
