/*
 * Shows the sound settings screen, where a slider sets the theme sound volume. SoundsScreen owns
 * the state: it reads the stored volume once, writes every slider change straight to
 * SettingsManager, and reports edits to analytics only after the value settles.
 * SoundsScreenContent is stateless and draws the scaffold from the integer value and callbacks it
 * receives. It logs view and back events under one screen name.
 */
package app.menu.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R
import app.theme.AppTheme
import app.view.components.BackNavigationIcon
import app.view.components.IntroductionTitle
import app.view.components.MenuSectionHeader
import app.view.components.OldAppTableRow
import app.view.components.ScreenTopBar
import app.view.components.SoundSlider
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SettingsManager
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop

@OptIn(FlowPreview::class)
@Composable
fun SoundsScreen(
    onBackClicked: () -> Unit
) {
    // remember keeps this initial read for the composable's lifetime, so later changes come only
    // from the slider callback.
    var soundValue by remember { mutableFloatStateOf(SettingsManager.getThemeSoundVolume()) }
    
    // Tracks slider edits once the value settles, skipping the initial value
    LaunchedEffect(Unit) {
        // snapshotFlow emits the current value first, and drop(1) discards it. Repeats are
        // filtered before debounce, which waits for 300 ms without a change, so a quick drag from
        // 40 to 55 logs one action. Leaving the screen cancels this effect and drops any pending
        // event.
        snapshotFlow { soundValue }
            .drop(1)
            .distinctUntilChanged()
            .debounce(300L)
            .collect {
                AnalyticsManager.registerAction(
                    "Sound Settings Screen - Theme Sound Slider Edited"
                )
            }
    }

    // The float is truncated for display, so a stored 42.7 shows as 42. The setting is saved on
    // every change, while analytics stay debounced.
    SoundsScreenContent(
        themeSoundValue = soundValue.toInt(),
        onChangeThemeSoundValue = { newValue ->
            soundValue = newValue.toFloat()
            SettingsManager.setThemeSoundVolume(newValue.toFloat())
        },
        onClose = onBackClicked
    )
}

@Composable
fun SoundsScreenContent(
    themeSoundValue: Int,
    onChangeThemeSoundValue: (Int) -> Unit,
    onClose: () -> Unit,
) {
    // Shared by the back-icon tracking and the system back handler, so both report the same
    // screen.
    val screenName = "Sound Settings Screen"

    TrackScreenViewed("Sound Settings Screen - Viewed")

    Scaffold(
        containerColor = AppTheme.colorScheme.background,
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.sounds_screen_title),
                navigationIcon = { BackNavigationIcon(onClick = {
                    AnalyticsManager.trackBackClicked(screenName)
                    onClose()
                }) }
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(paddingValues)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                IntroductionTitle(
                    text = stringResource(R.string.sounds_screen_introduction)
                )
                MenuSectionHeader(
                    text = stringResource(R.string.theme_sound_header),
                    modifier = Modifier.padding(top = 24.dp)
                )
                OldAppTableRow(
                    padding = PaddingValues(
                        horizontal = 12.dp,
                        vertical = 8.dp
                    )
                ) {
                    SoundSlider(
                        value = themeSoundValue,
                        onValueChange = onChangeThemeSoundValue
                    )
                }
            }
        }
    )

    // Handles system back with the same close callback as the top-bar icon, tagged with
    // screenName.
    TrackedBackHandlerSimple(screenName, onClose)
}
