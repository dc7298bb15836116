/*
 * Shows an onboarding check-in step with one free-text field and a continue button, and passes the
 * typed text to onContinue. The text lives in one remembered MutableState that the Scaffold
 * content (the field) writes and the bottom bar (the button) reads, so the button's enabled state
 * follows each edit. The button tap and the keyboard Send action run the same steps: clear focus,
 * log two analytics actions carrying the text, then call onContinue after 500 ms on the remembered
 * coroutine scope. Repeat triggers during that wait are ignored.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCascadeIn
import app.onboarding.onboardingCtaEntrance
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.resources.StringRes
import androidx.compose.ui.res.stringResource
import app.theme.AppTheme
import app.theme.textFieldColors
import app.view.components.TextFieldColors
import app.view.components.largeCounterTextField
import app.view.components.primaryButton
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OnboardingCheckInScreen(onContinue: (String) -> Unit) {
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    // The state is created here and passed down to both slots, so the field and the button read
    // and write the same value.
    val inputText = remember { mutableStateOf("") }

    // Keyed on Unit, so focus is requested only once, 500 ms after first composition, and not on
    // recompositions. This relies on focusRequester being attached to the text field through
    // focusRequesterParam.
    LaunchedEffect(Unit) {
        delay(500)
        focusRequester.requestFocus()
    }

    val textFieldColors = textFieldColors(AppTheme.colorScheme)
    val appeared = rememberOnboardingAppeared()

    // Both slots get the same step value of 4, so the header, field and button animations are
    // timed against one shared step.
    Scaffold(
        modifier = paddedModifier.fillMaxSize(),
        containerColor = Color.Transparent,
        bottomBar = {
            renderContinueButton(
                appeared = appeared,
                step = 4,
                focusManager = focusManager,
                scope = scope,
                onContinue = onContinue,
                inputText = inputText
            )
        },
        content = { padding ->
            renderCheckInLayout(
                appeared = appeared,
                step = 4,
                focusManager = focusManager,
                scope = scope,
                onContinue = onContinue,
                focusRequester = focusRequester,
                textFieldColors = textFieldColors,
                inputText = inputText,
                padding = padding
            )
        }
    )
}

/**
 * Bottom-bar button that is enabled only while the text is non-empty. It hands off to
 * onContinueClicked when tapped.
 */
@Composable
private fun renderContinueButton(
    appeared: Boolean,
    step: Int,
    focusManager: FocusManager,
    scope: CoroutineScope,
    onContinue: (String) -> Unit,
    inputText: MutableState<String>
) {
    val continueText = stringResource(StringRes.checkInContinue)
    // Only an empty string disables the button. Whitespace-only text such as " " still counts as
    // input.
    val continueButtonEnabled = inputText.value.isNotEmpty()

    primaryButton(
        text = continueText,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp)
            .onboardingCtaEntrance(
                appeared,
                step - 1,
                step,
                continueButtonEnabled
            ),
        enabled = continueButtonEnabled,
        onClick = {
            onContinueClicked(focusManager, scope, inputText, onContinue)
        }
    )
}

/**
 * Header and multi-line text field stacked at the top of the Scaffold body. The padding it
 * receives keeps the content clear of the bottom bar.
 */
@Composable
private fun renderCheckInLayout(
    appeared: Boolean,
    step: Int,
    focusManager: FocusManager,
    scope: CoroutineScope,
    onContinue: (String) -> Unit,
    focusRequester: FocusRequester,
    textFieldColors: TextFieldColors,
    inputText: MutableState<String>,
    padding: PaddingValues
) {
    Column(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.checkInTitle),
            stringResource(StringRes.checkInSubtitle),
            step
        )

        largeCounterTextField(
            value = inputText.value,
            onValueChange = { newValue ->
                inputText.value = newValue
            },
            modifier = Modifier.onboardingCascadeIn(
                appeared,
                2,
                step
            ),
            placeholder = stringResource(StringRes.checkInPlaceholder),
            keyboardActions = KeyboardActions(
                onSend = {
                    if (inputText.value.isNotEmpty()) {
                        onKeyboardDone(focusManager, scope, inputText, onContinue)
                    }
                }
            ),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Send
            ),
            focusRequesterParam = focusRequester,
            colors = textFieldColors,
            singleLine = false,
            showCounter = false
        )

        // Weighted spacer takes up the remaining height, which keeps the header and field at the
        // top.
        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * Called from the button. Its steps match onKeyboardDone, so a change to one usually needs the
 * same change in the other.
 */
private fun onContinueClicked(
    focusManager: FocusManager,
    scope: CoroutineScope,
    inputText: MutableState<String>,
    onContinue: (String) -> Unit
) {
    // The scope's children are the delayed-continue coroutines launched below. While one is still
    // waiting, a second tap returns here, so onContinue fires once per 500 ms window. If the
    // context has no Job, the check yields null and the call proceeds.
    if (scope.coroutineContext[Job]?.children?.any { it.isActive } == true) return
    focusManager.clearFocus()
    // Both events are logged right away with the current text, before the delay, under the same
    // "Mood details" key.
    AnalyticsManager.trackAction(
        "Onboarding Mood Checkin Input Text Screen - Continue Button Tapped",
        "Mood details" to inputText.value
    )
    AnalyticsManager.trackAction(
        "Onboarding Mood Checkin Input Text Screen - Input Added",
        "Mood details" to inputText.value
    )
    scope.launch {
        delay(500)
        // The text is read after the delay, not at tap time. Focus is already cleared, so edits
        // during the wait are unlikely but would still be included.
        onContinue(inputText.value)
    }
}

/**
 * Called from the keyboard Send action. The caller has already checked for non-empty text.
 */
private fun onKeyboardDone(
    focusManager: FocusManager,
    scope: CoroutineScope,
    inputText: MutableState<String>,
    onContinue: (String) -> Unit
) {
    // This uses the same pending-coroutine guard as the button path, so a tap and a Send within
    // 500 ms of each other also lead to only one onContinue call.
    if (scope.coroutineContext[Job]?.children?.any { it.isActive } == true) return
    focusManager.clearFocus()
    AnalyticsManager.trackAction(
        "Onboarding Mood Checkin Input Text Screen - Continue Button Tapped",
        "Mood details" to inputText.value
    )
    AnalyticsManager.trackAction(
        "Onboarding Mood Checkin Input Text Screen - Input Added",
        "Mood details" to inputText.value
    )
    // The launch runs on the composition-bound scope, so it is cancelled, and onContinue is
    // skipped, if the screen leaves composition during the delay.
    scope.launch {
        delay(500)
        onContinue(inputText.value)
    }
}
