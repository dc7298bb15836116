/*
 * Builds the onboarding step where the user picks a skin and light or dark appearance, and reports
 * each choice to analytics. skinsScreen seeds the picker state from the saved settings and wires
 * its callbacks to logging functions. skinsScreenContent lays out the picker itself, with an
 * animated header above the options and a Continue button after them. The two pieces share one
 * appear flag and a four-step entrance cascade. Only the Continue tap passes the chosen persona
 * and mode on, through onContinue.
 */
package app.onboarding3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.onboarding.AnimatedOnboardingHeader
import app.onboarding.onboardingCtaEntrance
import app.onboarding.onboardingHorizontalAlignment
import app.onboarding.paddedModifier
import app.onboarding.rememberOnboardingAppeared
import app.resources.StringRes
import app.theme2.Persona
import app.theme2.ThemeMode
import app.view.components.PersonaAppearanceState
import app.view.components.SkinPicker
import app.view.components.padded
import app.view.components.primaryButton
import app.view.components.rememberSkinPickerState
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager

@Composable
fun skinsScreen(onContinue: (Persona, ThemeMode) -> Unit) {
    // remember with no keys reads the saved skin and mode once, on first composition. Changes
    // saved later do not reseed this screen.
    val persona = remember { Persona.fromId(SettingsManager.getSkinName()) }
    val appearance = remember { ThemeMode.fromValue(SettingsManager.getModeSelected()) }
    val state = rememberSkinPickerState(persona, appearance)
    // The selection callbacks given here only log events. The values that Continue reports are
    // read from state when the button is tapped.
    skinsScreenContent(
        state = state,
        onPersonaSelected = { trackSkinSelected(it) },
        onAppearanceSelected = { trackAppearanceSelected(it) },
        onContinue = { trackContinueTapped(state, onContinue) }
    )
}

private fun trackSkinSelected(persona: Persona) {
    AnalyticsManager.logEvent(
        "Onboarding Skins Screen - Skin Selected",
        "Skin" to persona.id
    )
}

private fun trackAppearanceSelected(appearance: ThemeMode) {
    AnalyticsManager.logEvent(
        "Onboarding Skins Screen - Appearance Selected",
        "Appearance" to appearance.id
    )
}

private fun trackContinueTapped(
    state: PersonaAppearanceState,
    onContinue: (Persona, ThemeMode) -> Unit
) {
    // The same skin and appearance ids are sent twice, first as an action with a parameter map and
    // then as logged event pairs. Both are sent before onContinue hands control on.
    AnalyticsManager.registerAction(
        action = "Onboarding Skins Screen - Continue Button Tapped",
        params = mapOf(
            "Skin" to state.persona.id,
            "Appearance" to state.appearance.id
        )
    )
    AnalyticsManager.broadcastEventPairsLogged(
        "Skin" to state.persona.id,
        "Appearance" to state.appearance.id
    )
    onContinue(state.persona, state.appearance)
}

@Composable
fun skinsScreenContent(
    state: PersonaAppearanceState,
    onPersonaSelected: (Persona) -> Unit,
    onAppearanceSelected: (ThemeMode) -> Unit,
    onContinue: () -> Unit
) {
    val appeared = rememberOnboardingAppeared()
    SkinPicker(
        state = state,
        onPersonaSelected = onPersonaSelected,
        onAppearanceSelected = onAppearanceSelected,
        footer = { skinsFooter(appeared) },
        modifier = Modifier.Companion.fillMaxSize(),
        contentPadding = paddedModifier,
        sectionContent = { skinsSectionContent(appeared, onContinue) }
    )
}

@Composable
private fun skinsFooter(appeared: Boolean) {
    Column(
        modifier = Modifier.Companion.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = onboardingHorizontalAlignment
    ) {
        // The header uses a cascade total of 4, the same total as the Continue button below, so
        // the two animate as one sequence.
        AnimatedOnboardingHeader(
            appeared,
            stringResource(StringRes.skinsTitle),
            stringResource(StringRes.skinsDescription),
            4
        )
    }
}

@Composable
private fun skinsSectionContent(
    appeared: Boolean,
    onContinue: () -> Unit
) {
        // The button enters at position 3 of 4, the last slot of the cascade it shares with the
        // header.
        primaryButton(
            text = stringResource(StringRes.skinsContinue),
            modifier = onboardingCtaEntrance(
                Modifier.Companion
                    .fillMaxWidth()
                    .padded(),
                appeared,
                3,
                4),
            onClick = onContinue
        )
}
