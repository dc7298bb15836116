/*
 * Lets the user choose a reminder sound and returns it to the caller. The sound arrives as the
 * "selected" string extra and is held in saveable Compose state while the user changes it. When
 * navigation closes the screen, it goes back under the same "selected" key with RESULT_OK.
 */
package com.velmerel.view.menu.more.reminders

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import app.reminders.ui.SoundsReminderScreen
import app.theme.AppTheme
import app.transition.BaseActivity

class SoundsRemindersActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { Content() }
    }

    @Composable
    private fun Content() { AppTheme { SoundsContent() } }

    @Composable
    private fun SoundsContent() {
        // rememberSaveable keeps the chosen sound across recreation such as rotation, so the
        // intent is read only on first composition.
        val sound = rememberSaveable(key = "sound") { initialSoundState() }
        // Callers pass the "selected" sound of the routine they edit; every routine has one (Routine.sound).
        SoundsReminderScreen(
            sound = getSound(sound)!!,
            onSoundSelected = { updateSound(sound, it) },
            onNavigationClick = { finishWithSound(sound) },
        )
    }

    private fun initialSoundState(): androidx.compose.runtime.MutableState<String?> = androidx.compose.runtime.mutableStateOf(intent.getStringExtra("selected"))
    private fun getSound(value: androidx.compose.runtime.MutableState<String?>) = value.value
    private fun setSound(value: androidx.compose.runtime.MutableState<String?>, sound: String?) { value.value = sound }
    /**
     * This takes a non-null String, so once the user picks a sound the state holds a non-null
     * value.
     */
    private fun updateSound(value: androidx.compose.runtime.MutableState<String?>, sound: String) { setSound(value, sound) }

    private fun finishWithSound(value: androidx.compose.runtime.MutableState<String?>) {
        // This sends whatever the state holds, which is the starting sound if the user picked
        // nothing.
        val intent = Intent().putExtra("selected", getSound(value))
        setResult(RESULT_OK, intent)
        closeScreen(this)
    }
}
