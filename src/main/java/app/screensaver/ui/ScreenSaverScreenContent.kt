/*
 * Shows the screen-saver settings. It reads the stored ScreenSaver once, keeps it in Compose state
 * and writes it back on every edit. The two switches and the results of two child activities (the
 * themes picker and the refresh-time picker) all go through the local update function, so the
 * screen and the stored copy stay in step. Each child activity gets the current screen saver as an
 * extra, and only the field that activity owns is copied from its result. The close icon and
 * system back both lead to onExit.
 */
package app.screensaver.ui

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.IntentCompat
import app.R
import app.model.ScreenSaverTimes
import app.quote.model.ThemeSelection
import app.theme.AppTheme
import app.utils.AppConstants
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.model.ScreenSaver
import com.velmerel.view.screensaver.ScreenSaverRefreshActivity
import com.velmerel.view.themes.ThemesActivity

/**
 * The settings of the active screen saver: wallpapers, quote, refresh time and brightness. Each
 * change is saved at once; [onExit] leaves the screen and [onContinue] turns the screen saver off.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenSaverScreenContent(
    onExit: () -> Unit,
    onContinue: () -> Unit,
) {
    val context = LocalContext.current
    // remember has no key, so the value read on the first composition stays for this composition's
    // lifetime. When the manager has nothing stored, a default ScreenSaver is shown, and it is
    // only written to storage after the first edit.
    var screenSaver by remember { mutableStateOf(ScreenSaverManager.getScreenSaver() ?: ScreenSaver()) }

    // State is set before saving so the screen recomposes with the new value. Callers must build
    // updated with copy from the current screenSaver, because the whole object is replaced and
    // saved.
    fun update(updated: ScreenSaver) {
        screenSaver = updated
        ScreenSaverManager.saveScreenSaverAndLog(updated)
    }

    // The themes screen returns the chosen selection under "theme".
    val themesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // A cancelled picker or a missing intent leaves the screen saver unchanged. A missing
        // extra makes getParcelableExtra return null, so the let body is skipped.
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            IntentCompat.getParcelableExtra(data, "theme", ThemeSelection::class.java)?.let {
                // Only wallpapers is replaced, and the rest comes from the value held when the
                // result arrives.
                update(screenSaver.copy(wallpapers = it))
            }
        }
    }
    // The refresh screen returns a copy of the screen saver holding the chosen refresh time.
    val refreshLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) {
            IntentCompat.getParcelableExtra(data, AppConstants.EXTRA_SCREEN_SAVER, ScreenSaver::class.java)?.let {
                // Only refreshTime is taken from the returned copy, so its other fields cannot
                // overwrite the wallpapers, quote or brightness held here.
                update(screenSaver.copy(refreshTime = it.refreshTime))
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.screen_saver_detect)) },
                navigationIcon = {
                    IconButton(onClick = onExit) { Icon(Icons.Filled.Close, contentDescription = null) }
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddings ->
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(paddings).padding(16.dp)
        ) {
            ListItem(
                headlineContent = { Text(stringResource(R.string.wallpaperHeader)) },
                modifier = Modifier.clickable {
                    // Sends the current screen saver under EXTRA_SCREEN_SAVER, while
                    // themesLauncher reads its answer under the key "theme".
                    themesLauncher.launch(
                        Intent(context, ThemesActivity::class.java).putExtra(AppConstants.EXTRA_SCREEN_SAVER, screenSaver)
                    )
                }
            )
            // Each toggle is saved at once through update. There is no separate confirm step.
            ListItem(
                headlineContent = { Text(stringResource(R.string.include_quote)) },
                trailingContent = {
                    Switch(
                        checked = screenSaver.includeQuote,
                        onCheckedChange = { update(screenSaver.copy(includeQuote = it)) }
                    )
                }
            )
            // The label follows refreshTime, so it changes as soon as the refresh picker's result
            // is applied.
            ListItem(
                headlineContent = { Text(stringResource(R.string.screen_saver_frequency_title)) },
                supportingContent = { Text(ScreenSaverTimes.getLabel(context, screenSaver.refreshTime)) },
                modifier = Modifier.clickable {
                    refreshLauncher.launch(
                        Intent(context, ScreenSaverRefreshActivity::class.java).putExtra(AppConstants.EXTRA_SCREEN_SAVER, screenSaver)
                    )
                }
            )
            ListItem(
                headlineContent = { Text(stringResource(R.string.screen_saver_full_brightness)) },
                trailingContent = {
                    Switch(
                        checked = screenSaver.fullBrightness,
                        onCheckedChange = { update(screenSaver.copy(fullBrightness = it)) }
                    )
                }
            )
            // Only calls onContinue. No setting changes here; turning the screen saver off is left
            // to the caller.
            Button(onClick = onContinue, modifier = Modifier.fillMaxWidth().padding(top = 24.dp)) {
                Text(stringResource(R.string.screen_saver_turn_off))
            }
        }
    }

    // System back does the same as the close icon. Nothing more is saved on leaving, because
    // update already stored each change.
    BackHandler(onBack = onExit)
}
