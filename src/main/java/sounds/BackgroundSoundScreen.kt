/*
 * Shows a selectable list of background sounds built from two parallel string-array resources, and
 * passes each tap to PlaySoundFlow, which either downloads the sound first or plays it straight
 * away. The selected id lives in selectedSound, seeded from SettingsManager, and the player in use
 * lives in currentPlayer. Both state objects are handed to PlaySoundFlow, which writes them, so
 * the checkmarks and playback follow the same values. The list's last entry is treated as the
 * no-sound choice purely by its position. Leaving through the top-bar button or the system back
 * handler stops and releases the current player before onBackClicked runs.
 */
package sounds

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.model.BackgroundSound
import app.resources.DrawableIds
import app.resources.StringIds
import app.resources.StringRes
import app.theme.AppTheme
import app.view.components.SelectionCheckbox
import app.view.components.BackButton
import app.view.components.ScreenTopBar
import app.view.components.LoadingDialog
import app.view.components.TableCheck
import app.view.components.hairlineDivider
import components.TrackScreenView
import app.view.components.TrackedBackHandlerSimple
import app.view.components.tableBackground
import app.view.components.tableCellShape
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.BackgroundSoundManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.rememberSnackbarHostState

@Composable
fun BackgroundSoundScreen(onBackClicked: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Set true by PlaySoundFlow.runDownload while a download runs and reset when it ends or fails;
    // it drives the LoadingDialog drawn over the list.
    val loading = remember { mutableStateOf(false) }
    // Holds the id, not the display name, of the chosen sound; each row compares it with sound.id
    // to decide its checkmark.
    val selectedSound = remember { mutableStateOf(SettingsManager.getSelectedBackgroundSound()) }
    val messageManager = rememberSnackbarHostState()
    // Keyed on the selected id, so the list is rebuilt from resources each time the selection
    // changes; the order stays the same because the sort depends only on the resource contents.
    val sounds = remember(selectedSound.value) {
        // Names and ids are paired by position, so the ids array needs at least as many entries as
        // names or ids[index] throws.
        val names = context.resources.getStringArray(StringIds.background_sounds)
        val ids = context.resources.getStringArray(StringIds.background_sounds_ids)
        // The boolean key sorts false before true, so names Rain, No sound, Birds with ids rain,
        // no_sound, birds come out as Birds, Rain, No sound.
        names
            .mapIndexed { index, name -> BackgroundSound(name, ids[index]) }
            // "no_sound" goes last, the rest by name
            .sortedWith(
                compareBy<BackgroundSound> { it.id == "no_sound" }
                    .thenBy { it.name }
            )
            .toMutableStateList()
    }
    // The screen's one player: runPlay replaces it, exit stops and releases it, and it is null
    // while nothing plays or after MediaPlayer.create fails.
    val currentPlayer = remember { mutableStateOf<MediaPlayer?>(null) }

    TrackScreenView("Background Sound Screen - Viewed")

    Scaffold(
        topBar = {
            ScreenTopBar(stringResource(StringRes.background_sound_title), {
                // Releases the player before tracking the exit and navigating, so playback is
                // stopped when the screen is left.
                BackButton(onClick = {
                    val mediaPlayer = currentPlayer.value
                    mediaPlayer?.apply {
                        stop()
                        release()
                    }

                    AnalyticsManager.trackScreenExited("Background Sound Screen")
                    onBackClicked()
                })
            })
        },
        containerColor = AppTheme.colorScheme.background,
    ) {
        Box(Modifier.padding(it)) {
            Column(Modifier.padding(16.dp)) {
                LazyColumn(contentPadding = PaddingValues(vertical = 4.dp)) {
                    // All rows sit inside a single lazy item so they share one table background;
                    // the rows themselves are not laid out lazily.
                    item {
                        Column(Modifier.tableBackground()) {
                            sounds.forEachIndexed { index, sound ->
                                TableCheck(
                                    sound.name,
                                    {
                                        // Logged before the branch, so every tap is counted
                                        // whether it leads to a download or to playback.
                                        AnalyticsManager.logEvent(
                                            "Background Sound Screen - Background Sound Cell Tapped",
                                            "Background Sound" to sounds[index].name
                                        )

                                        // Only a non-last sound that BackgroundSoundManager
                                        // reports as unavailable goes through the download path;
                                        // available sounds and the last entry go straight to
                                        // runPlay, which silences playback for the last one.
                                        if (index != sounds.size - 1 &&
                                            !BackgroundSoundManager.isSoundAvailable(sound.id, context)
                                        ) {
                                            PlaySoundFlow.runDownload(
                                                scope = scope,
                                                sounds = sounds,
                                                context = context,
                                                messageManager = messageManager,
                                                loading = loading,
                                                selectedState = selectedSound,
                                                currentPlayer = currentPlayer,
                                                index = index
                                            )
                                        } else {
                                            PlaySoundFlow.runPlay(
                                                sounds = sounds,
                                                scope = scope,
                                                selectedState = selectedSound,
                                                context = context,
                                                currentPlayer = currentPlayer,
                                                index = index
                                            )
                                        }
                                    },
                                    sound.id == selectedSound.value,
                                    tableCellShape(sounds.indices, index),
                                    {
                                        // Uses the same comparison as the row's selected flag, so
                                        // the box and the row state stay in step.
                                        SelectionCheckbox(sound.id == selectedSound.value, Modifier.size(26.dp))
                                    },
                                    {
                                        Icon(
                                            painter = if (index == sounds.size - 1) {
                                                painterResource(DrawableIds.icon_download)
                                            } else {
                                                painterResource(DrawableIds.icon_sound)
                                            },
                                            contentDescription = null,
                                            modifier = Modifier.size(28.dp),
                                            tint = AppTheme.colorScheme.onSurface
                                        )
                                    }
                                )

                                // A divider follows every row except the last, so none trails the
                                // table.
                                if (index != sounds.size - 1) {
                                    hairlineDivider()
                                }
                            }
                        }
                    }
                }
            }

            // The dismiss callback is empty, so the dialog stays until PlaySoundFlow clears
            // loading.
            if (loading.value) {
                LoadingDialog(stringResource(StringRes.loading), {})
            }
        }
    }

    // Handles system back the same way as the top-bar button, releasing the player before
    // navigating; the screen name goes to TrackedBackHandlerSimple instead of a direct
    // trackScreenExited call.
    TrackedBackHandlerSimple("Background Sound Screen") {
        currentPlayer.value?.apply {
            stop()
            release()
        }
        onBackClicked()
    }
}
