/*
 * Watches a content URI with callbacks on the main thread. On each change it reads the current
 * music volume, stores it in SettingsManager as a float, and then passes the integer value to the
 * callback.
 */
package audio

import android.database.ContentObserver
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.utils.getMusicVolume
import com.velmerel.managers.SettingsManager

class VolumeObserver(
    private val audioManager: AudioManager,
    private val onChange: (Int) -> Unit
) : ContentObserver(Handler(Looper.getMainLooper())) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        val volume = audioManager.getMusicVolume()
        // Settings are updated before the callback runs, so a callback that reads SettingsManager
        // already sees the new volume.
        SettingsManager.deviceSoundVolume = volume.toFloat()
        onChange(volume)
        super.onChange(selfChange, uri)
    }
}
