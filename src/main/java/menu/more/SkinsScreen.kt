/*
 * Shows the skin and appearance picker, seeding its state from the stored settings, and turns each
 * pick into analytics events plus a stored change. SkinsScreen builds the remembered state and
 * callbacks, then hands them to SkinsScreenContent. SkinsScreenContent lays out SkinPicker with a
 * title bar and registers screen-view and back handling. The title bar's back icon goes through
 * closeScreen, which logs a back tap before calling onClose; the system back handler receives
 * onClose itself.
 */
package menu.more

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import app.view.components.PersonaAppearanceState
import app.view.components.SkinPicker
import app.view.components.TrackedBackHandlerSimple
import app.view.components.TrackScreenViewed
import app.view.components.backNavigationIcon
import app.view.components.rememberSkinPickerState
import app.view.components.screenTopBar
import app.resources.StringRes
import app.theme2.Persona
import app.theme2.SkinManager
import app.theme2.ThemeMode
import app.utils.ActivityUtils

@Composable
fun SkinsScreen(
    onClose: () -> Unit,
) {
    val context: Context = LocalContext.current
    // Settings are read only on first composition; later recompositions do not read
    // SettingsManager again, so these stay at the values found on entry.
    val selectedSkin = remember { Persona.fromName(SettingsManager.skinName) }
    val selectedAppearance = remember { ThemeMode.fromValue(SettingsManager.modeSelected) }

    val skinPickerState: PersonaAppearanceState = rememberSkinPickerState(
        initialSkin = selectedSkin,
        initialAppearance = selectedAppearance
    )

    // Remembered without keys: it uses only global managers, so one instance serves every
    // recomposition. The skin is logged as an event and as a user property before SkinManager
    // switches it.
    val onSkinSelected: (Persona) -> Unit = remember {
        { persona: Persona ->
            AnalyticsManager.trackEvent(
                "Skins Screen - Skin Selected",
                "Skin" to persona.id
            )
            AnalyticsManager.setUserProperty("Skin" to persona.id)
            SkinManager.setSkin(name = persona.toSkin())
        }
    }

    // Keyed on context because setModeSelected receives the context captured here; a new context
    // gives a new callback instead of one that holds the old context.
    val onAppearanceSelected: (ThemeMode) -> Unit = remember(context) {
        { appearance: ThemeMode ->
            AnalyticsManager.trackEvent(
                "Skins Screen - Appearance Selected",
                "Appearance" to appearance.id
            )
            AnalyticsManager.setUserProperty("Appearance" to appearance.id)
            SettingsManager.setModeSelected(appearance.value, context)
            // Called only after the new mode has been stored through setModeSelected.
            ActivityUtils.applyDarkModeSetting()
        }
    }

    SkinsScreenContent(
        state = skinPickerState,
        onPersonaSelected = onSkinSelected,
        onAppearanceSelected = onAppearanceSelected,
        onClose = onClose
    )
}

@Composable
fun SkinsScreenContent(
    state: PersonaAppearanceState,
    onPersonaSelected: (Persona) -> Unit,
    onAppearanceSelected: (ThemeMode) -> Unit,
    onClose: () -> Unit,
) {
    TrackScreenViewed("Skins Screen - Viewed")

    SkinPicker(
        state = state,
        modifier = Modifier.fillMaxSize(),
        contentModifier = Modifier.navigationBarsPadding().padding(bottom = 24.dp),
        contentSpacing = 24.dp,
        onPersonaSelected = onPersonaSelected,
        onAppearanceSelected = onAppearanceSelected,
        topBar = {
            skinsTitleContent(
                onClose = onClose
            )
        }
    )

    // Back handling is registered after SkinPicker. Unlike the title bar icon, it does not pass
    // through closeScreen or its extra back-tap event.
    TrackedBackHandlerSimple(screenName = "Skins Screen", onBack = onClose)
}

/**
 * The transparent container keeps whatever SkinPicker draws behind the bar visible.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun skinsTitleContent(
    onClose: () -> Unit
) =
    screenTopBar(
        title = stringResource(id = StringRes.skinsTitle),
        navigationIcon = {
            closeButton(
                onClose = onClose
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
    )

@Composable
private fun closeButton(
    onClose: () -> Unit
) =
    backNavigationIcon(
        onClick = remember(onClose) { { closeScreen(onClose = onClose) } }
    )

private fun closeScreen(
    onClose: () -> Unit
) {
    // Logged before onClose, so the event is recorded before the screen starts closing.
    AnalyticsManager.trackBackButtonTapped(screenName = "Skins Screen")
    onClose()
}
