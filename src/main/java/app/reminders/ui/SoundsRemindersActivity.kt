/*
 * Shows a list of reminder sounds built from two paired string arrays, marks the row whose file
 * entry matches the current sound, and plays a preview when a row is tapped. SoundsReminderScreen
 * builds the list and owns a single MediaPlayer kept in remembered state. Each row's click runs
 * selectSound, which reports the choice through onSoundSelected, logs it and, for rows past the
 * second, replaces the player. SoundItemContent draws one row through TableCheck, picking its icon
 * and tint from the row index. The player is released when the screen leaves composition, and both
 * the top-bar back button and system back go to onNavigationClick.
 */
package app.reminders.ui

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.R
import app.model.ReminderSound
import app.theme.AppTheme
import app.utils.getRawResourceUri
import components.ChipOutlined
import app.view.components.ItemPosition
import components.TableCheck
import app.view.components.TrackScreenViewed
import app.view.components.TrackedBackHandlerSimple
import app.view.components.backNavigationIcon
import app.view.components.hairlineDivider
import app.view.components.introductionTitle
import components.itemPosition
import app.view.components.screenTopBar
import app.view.components.tableContainer
import com.velmerel.managers.AnalyticsManager

// region Sound item
@Composable
fun SoundItemContent(
    name: String,
    isSelected: Boolean,
    position: ItemPosition,
    index: Int,
    onClick: () -> Unit,
) {
    // The first two rows use the accent tint unless "facts" is one of the listed names.
    val text1Color =
        if (index in 0..1 && !listOf("motivation", "biblewidgets").contains("facts")) {
            AppTheme.colorScheme.iconAccent
        } else AppTheme.colorScheme.iconDefault
    // Built as a composable lambda so TableCheck can place it in its header slot; in the second
    // branch only row 0 gets the separate first-row drawable, and each row uses the tint chosen
    // above.
    val icon: @Composable () -> Unit =
        if (listOf("motivation", "biblewidgets").contains("facts")) {
            {
                Icon(
                    painter = painterResource(R.drawable.ic_reminder_sound),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = AppTheme.colorScheme.iconDefault
                )
            }
        } else {
            {
                Icon(
                    painter = painterResource(if (index == 0) R.drawable.ic_reminder_sound_first else R.drawable.ic_reminder_sound),
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = text1Color
                )
            }
        }
    // The trailing chip is enabled only for the selected row, so the selection shows in both the
    // check state and the chip.
    TableCheck(
        title = name,
        onClick = onClick,
        isSelected = isSelected,
        position = position,
        trailing = { ChipOutlined(enabled = isSelected) },
        header = icon,
    )
}
// endregion

@Composable
fun SoundsReminderScreen(
    sound: String,
    onSoundSelected: (String) -> Unit,
    onNavigationClick: () -> Unit,
) {
    // Used both to read the string arrays and to create the MediaPlayer.
    val context = LocalContext.current

    // Kept in remembered state so the same player survives recomposition and can be stopped when
    // another sound is picked.
    var player: MediaPlayer? by remember { mutableStateOf<MediaPlayer?>(null) }
    // Leaving the screen releases the sound still playing.
    DisposableEffect(Unit) { onDispose { player?.release() } }

    // Both arrays are paired by position; rebuilt when the selected sound changes.
    val sounds = remember(sound) {
        val names = context.resources.getStringArray(R.array.reminder_sound_names)
        val files = context.resources.getStringArray(R.array.reminder_sound_files)
        // The files array must be at least as long as names or this throws; for example, with
        // sound "positive" and "positive" at files[3], only row 3 starts selected.
        names.mapIndexed { index, name -> ReminderSound(name, files[index], files[index] == sound) }
            .toMutableStateList()
    }

    // A local function that captures sounds, player and context from this composition.
    fun selectSound(index: Int) {
        onSoundSelected(sounds[index].name)
        AnalyticsManager.logParams("Play Reminder Sound", "Sound" to sounds[index].name)
        // Rows 0 and 1 report the selection without playback; from index 2 on, the old player is
        // stopped and released before a new one starts, so at most one player is held.
        if (index > 1) {
            // Stop the current player if it is not null
            player?.apply {
                stop()
                release()
            }
            // Play the selected sound
            player =
                MediaPlayer.create(
                    context,
                    context.getRawResourceUri(sounds[index].name)
                )
                    .apply {
                        start()
                    }
        }
    }

    TrackScreenViewed("Reminders Sound Screen - Viewed")
    Scaffold(
        topBar = {
            screenTopBar(
                stringResource(R.string.reminder_sounds_title),
                {
                    // Remembered against onNavigationClick so the same click lambda is reused
                    // until the callback changes, and the back press is logged before navigating.
                    val onClick = remember(onNavigationClick) {
                        {
                            AnalyticsManager.trackBackPressed("Reminders Sound Screen")
                            onNavigationClick()
                        }
                    }
                    backNavigationIcon(onClick = onClick)
                },
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            introductionTitle(
                text = (stringResource(R.string.reminder_sounds_header))
            )

            LazyColumn(
                contentPadding = PaddingValues(vertical = 4.dp)
            ) {
                // All rows sit in a single lazy item so tableContainer draws them as one grouped
                // block.
                item {
                    Column(
                        modifier = Modifier.tableContainer(), verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        sounds.forEachIndexed { index, it ->
                            val name = it.id
                            val isSelected = it.isSelected
                            // Derived from the full index range, so each row knows where it sits
                            // in the group.
                            val position = itemPosition(sounds.indices, index)
                            // Keyed on the callback, list, context and index so each row keeps a
                            // stable click lambda across recompositions.
                            val onClick = remember(onSoundSelected, sounds, context, index) {
                                { selectSound(index) }
                            }
                            SoundItemContent(
                                name,
                                isSelected,
                                position,
                                index,
                                onClick
                            )
                            // Dividers go only between rows; with five sounds they follow indices
                            // 0 to 3 and none follows the last row.
                            if (index != sounds.size-1)
                                hairlineDivider()
                        }
                    }
                }
            }
        }
    }
    // System back runs the same onNavigationClick as the top-bar button.
    TrackedBackHandlerSimple("Reminders Sound Screen", { onNavigationClick() })

}

@Preview
@Composable
private fun SoundsReminderScreenPreview() {
    // Passes "positive" as the current sound, so only a row whose file entry equals it appears
    // selected.
    SoundsReminderScreen(
        "positive",
        { },
        { },
    )
}
