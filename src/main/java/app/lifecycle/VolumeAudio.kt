/*
 * Exposes the device music volume to Compose as an Int that updates while the caller stays
 * composed. It also logs the current and maximum volume to analytics.
 */
package app.lifecycle

import android.media.AudioManager
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.platform.LocalContext
import app.utils.getMaxMusicVolume
import app.utils.getMusicVolume
import audio.VolumeObserver
import com.velmerel.managers.AnalyticsManager

@Composable
fun deviceVolumeState(): Int {
    val appContext = LocalContext.current

    // Remembering keeps one AudioManager and one state holder across recompositions, so the
    // initial volume is read only once.
    val audioManager = androidx.compose.runtime.remember {
        appContext.getSystemService(AudioManager::class.java)
    }
    val volumeState = androidx.compose.runtime.remember {
        mutableIntStateOf(getMusicVolume(audioManager))
    }

    // The Unit key runs the effect once per entry into composition. The observer watches the
    // system settings URI and its descendants, and writes each new volume into the state, which
    // recomposes readers. onDispose unregisters it, so no observer outlives the composable.
    androidx.compose.runtime.DisposableEffect(Unit) {
        val audioManager = appContext.getSystemService(AudioManager::class.java)
        val observer = VolumeObserver(
            audioManager = audioManager,
            onChange = { newVolume ->
                volumeState.intValue = newVolume
            }
        )

        appContext.contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            observer
        )

        onDispose {
            appContext.contentResolver.unregisterContentObserver(observer)
        }
    }

    return volumeState.intValue
}

/**
 * Sends the current music volume and the maximum music volume as a single pair of analytics
 * properties.
 */
fun AnalyticsManager.logVolumeState(audioManager: AudioManager) {
    trackPairs(
        "Volume Level" to getMusicVolume(audioManager),
        "Maximum Volume Level" to getMaxMusicVolume(audioManager)
    )
}

/** The current music volume, kept up to date while composed. */
@Composable
fun rememberVolumeLevel(): Int = deviceVolumeState()

/** The current music volume; 0 means sound cannot be heard. */
@Composable
fun currentSoundAvailability(): Int = deviceVolumeState()
