/*
 * Shows the onboarding step where the user types a name, then on button tap records and stores it
 * and moves on after a short pause. OnboardingNameScreen holds the focus requester and a coroutine
 * scope and passes the text field as content to OnboardingNameContent, which stacks the animated
 * header, that field and the button. Each edit goes out through onInput and comes back as name, so
 * the field shows only what the caller feeds back.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.UserProfile
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.animateOnboardingButton
import app.onboarding.animateOnboardingContent
import app.onboarding.onboardingScreenModifier
import app.onboarding.rememberOnboardingAppeared
import app.view.components.primaryButton
import app.view.components.textField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.R
import app.theme.AppTheme
import app.theme.textFieldColors

@Composable
fun OnboardingNameContent(
    modifier: Modifier = onboardingScreenModifier(),
    content: @Composable () -> Unit,
    onButtonClick: () -> Unit,
    name: String,
) {
    // One appeared value is shared by the header, the content box and the button, so all three
    // entrance animations follow the same state.
    val appeared = rememberOnboardingAppeared()
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        AnimatedOnboardingHeader(
            appeared,
            stringResource(R.string.onboarding_name_title),
            stringResource(R.string.onboarding_name_subtitle),
            4)

        Box(modifier = Modifier.animateOnboardingContent(appeared, 2, 4)) {
            content()
        }

        Spacer(Modifier.weight(1f))

        primaryButton(
            text = stringResource(R.string.onboarding_name_button),
            modifier = Modifier.fillMaxWidth().animateOnboardingButton(appeared, 3, 4),
            onClick = { onButtonClick() }
        )
    }

}

@Composable
fun OnboardingNameScreen(
    name: String,
    onInput: (String) -> Unit,
    onNext: (String) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    // This scope lives as long as the screen stays in composition; saveName launches the delayed
    // navigation in it and checks its children to spot a navigation still pending.
    val scope = rememberCoroutineScope()

    // Focus the name field shortly after the screen appears
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once when the screen enters composition, so recompositions
        // caused by typing never pull focus back.
        delay(500)
        focusRequester.requestFocus()
    }

    // The button lambda is rebuilt on each recomposition, so saveName always receives the name
    // currently shown in the field.
    OnboardingNameContent(
        content = {
            val keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done,
            )
            textField(
                value = name,
                onValueChange = onInput,
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                placeholder = stringResource(R.string.onboarding_name_hint),
                colors = textFieldColors(AppTheme.colors),
                keyboardActions = KeyboardActions(onDone = { keyboardDone(focusManager) }),
                keyboardOptions = keyboardOptions,
            )
        },
        onButtonClick = { saveName(focusManager, name, scope, onNext) },
        name = name,
    )
}

private fun keyboardDone(
    focusManager: FocusManager,
) {
    // The Done key only ends editing; nothing is logged or saved until the button is tapped.
    focusManager.clearFocus()
}

private fun saveName(
    focusManager: FocusManager,
    name: String,
    scope: CoroutineScope,
    next: (String) -> Unit,
) {
    // An active child means an earlier tap is still inside its 500 ms wait, e.g. a second tap 200
    // ms after the first returns here, so logging, saving and next happen once.
    if (scope.coroutineContext[Job]?.children?.any { it.isActive } == true) return
    focusManager.clearFocus()
    AnalyticsManager.logParams("Onboarding - User Name Saved", "name" to name)
    AnalyticsManager.trackPairs("Name" to name)
    // The name is stored at tap time, before the delay, so it stays saved even if the screen
    // leaves composition and the scope is cancelled before next runs.
    UserProfile.saveUsername(name)
    scope.launch {
        delay(500)
        next(name)
    }
}
