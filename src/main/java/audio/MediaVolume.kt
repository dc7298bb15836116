package audio

import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext

/**
 * The device's media (music stream) volume, kept current while the caller is composed: a
 * [VolumeObserver] on the system settings updates it whenever the user changes the volume.
 */
@Composable
fun rememberMediaVolume(): Int {
    val context = LocalContext.current
    val audioManager = remember(context) { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    var volume by remember(audioManager) { mutableIntStateOf(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) }
    DisposableEffect(audioManager) {
        val observer = VolumeObserver(audioManager) { volume = it }
        context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
        onDispose { context.contentResolver.unregisterContentObserver(observer) }
    }
    return volume
}

/** Same as [rememberMediaVolume]. */
@Composable
fun rememberVolume(): Int = rememberMediaVolume()
