/*
 * Shows one row with the label of the current streak reminder sound. Tapping the row opens a
 * sound-picking activity, and the value it returns is written both to local state and to
 * StreaksManager.reminderSound. The selectedSound state is seeded from StreaksManager and passed
 * down through ScreenContent and SoundSelectorButton to the launcher helpers. The label is looked
 * up again in the ringtone resource arrays whenever that state changes. System back and toolbar
 * back each log an analytics event before calling onNavigationClick.
 */
package app.reminders.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.LayoutIds
import app.resources.StringRes
import app.theme.AppTheme
import app.transition.BaseActivity
import app.utils.launchSplitHorizontal
import app.view.components.backNavigationIcon
import app.view.components.renderTitleDetailCell
import app.view.components.screenTopBar
import app.view.components.showSnackbarHost
import app.view.components.tableRow
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.SnackbarStateHolder
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import streaks.StreaksManager

@Composable
fun StreakReminderScreen(onNavigationClick: () -> Unit) {
        val context = LocalContext.current
        val snackbarState = SnackbarStateHolder(SnackbarHostState())
        // Seeded once per entry into composition; later changes come only from onSoundPicked.
        val selectedSound = remember { mutableStateOf(StreaksManager.reminderSound) }

        // Keyed on the selected value, so the string arrays are read again only when the sound
        // changes. A value missing from the arrays yields an empty label rather than null.
        val selectedLabel =
                remember(selectedSound.value) {
                        loadSoundOptions(context)
                                .find { it.first == selectedSound.value }
                                ?.second
                                .orEmpty()
                }

        // Every result reaches onSoundPicked, which ignores results that carry no data or no
        // "selected" extra, such as a cancelled pick.
        val soundLauncher =
                rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                        result ->
                        onSoundPicked(selectedSound, result)
                }

        // The Unit key makes this fire once each time the screen enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { AnalyticsManager.trackScreenView("Edit Reminder View") }

        Scaffold(
                topBar = { ScreenScaffold(onNavigationClick) },
                snackbarHost = { showSnackbarHost(snackbarState) },
                containerColor = AppTheme.getColorScheme().screenBackground(),
        ) { innerPadding ->
                ScreenContent(
                        selectedLabel = selectedLabel,
                        context = context,
                        soundLauncher = soundLauncher,
                        selectedSound = selectedSound,
                        modifier = Modifier.padding(innerPadding).padding(16.dp)
                )
        }

        // Intercepts system back while the screen is shown. It logs a close event, unlike the
        // toolbar arrow, which logs a back event.
        BackHandler { trackScreenClose(onNavigationClick) }
}

@Composable
private fun ScreenScaffold(onNavigationClick: () -> Unit) {
        screenTopBar(
                title = stringResource(StringRes.streak_reminder_title),
                navigationIcon = { NavigationIcon(onNavigationClick) }
        )
}

@Composable
private fun NavigationIcon(onNavigationClick: () -> Unit) {
        backNavigationIcon { trackBackClick(onNavigationClick) }
}

@Composable
private fun ScreenContent(
        selectedLabel: String,
        context: Context,
        soundLauncher: androidx.activity.compose.ManagedActivityResultLauncher<
                        android.content.Intent,
                        androidx.activity.result.ActivityResult
                >,
        selectedSound: MutableState<String>,
        modifier: Modifier = Modifier
) {
        Column(modifier = modifier) {
                // Zero padding on the row lets the cell's own 12/16 dp padding set the spacing.
                tableRow(contentPadding = PaddingValues(0.dp)) {
                        SoundSelectorButton(selectedLabel, context, soundLauncher, selectedSound)
                }
        }
}

@Composable
private fun SoundSelectorButton(
        selectedLabel: String,
        context: Context,
        soundLauncher: androidx.activity.compose.ManagedActivityResultLauncher<
                        android.content.Intent,
                        androidx.activity.result.ActivityResult
                >,
        selectedSound: MutableState<String>
) {
        renderTitleDetailCell(
                title = stringResource(StringRes.reminder_sound_title),
                content = selectedLabel,
                modifier = Modifier.padding(vertical = 12.dp, horizontal = 16.dp),
                onClick = { openSoundSelector(context, soundLauncher, selectedSound) }
        )
}

/**
 * Precondition: the Compose context must wrap a BaseActivity somewhere in its chain, or this
 * throws IllegalStateException.
 */
private fun openSoundSelector(
        context: Context,
        soundLauncher: androidx.activity.compose.ManagedActivityResultLauncher<
                        android.content.Intent,
                        androidx.activity.result.ActivityResult
                >,
        selectedSound: MutableState<String>
) {
        // Walk up the wrapped contexts until the hosting activity is found
        var current = context
        // Each pass unwraps one layer through baseContext, e.g. a theme wrapper and then the
        // activity. A context that is not a ContextWrapper ends the loop.
        while (current is ContextWrapper) {
                if (current is BaseActivity) {
                        val intent =
                                Intent(current, SoundsRemindersActivity::class.java).apply {
                                        // The current value goes out under "selected", the same
                                        // key onSoundPicked reads back.
                                        putExtra("selected", selectedSound.value)
                                }
                        soundLauncher.launchSplitHorizontal(current, intent)
                        // Returns at the first BaseActivity found, so outer wrappers are never
                        // inspected.
                        return
                }
                current = current.baseContext
        }
        throw IllegalStateException("No activity found")
}

private fun onSoundPicked(selectedSound: MutableState<String>, result: ActivityResult) {
        result.data?.getStringExtra("selected")?.let { value ->
                selectedSound.value = value
                StreaksManager.reminderSound = selectedSound.value
        }
}

private fun trackBackClick(onNavigationClick: () -> Unit) {
        AnalyticsManager.trackBackEvent("Edit Reminder Screen")
        // Analytics is logged before navigating, so the event is recorded even if navigation
        // removes this screen.
        onNavigationClick()
}

private fun trackScreenClose(onNavigationClick: () -> Unit) {
        AnalyticsManager.trackScreenClose("Edit Reminder Screen")
        onNavigationClick()
}

private fun loadSoundOptions(context: Context): List<Pair<String, String>> {
        // The two arrays are paired by index as (stored value, display label). Keys
        // ["Bell","Chime"] with values ["bell","chime"] give [("bell","Bell"),("chime","Chime")].
        // Extra keys are ignored, and values must not outnumber keys.
        val ringtonekeys = context.resources.getStringArray(LayoutIds.ringtone_keys).toList()
        val ringtonevalues = context.resources.getStringArray(LayoutIds.ringtone_values).toList()
        return ringtonevalues.mapIndexed { index, s -> s to ringtonekeys[index] }
}
