package he

import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import cf.volumeLevel

/**
 * Watches system settings and reports the media volume whenever it changes; other settings
 * changes that leave the volume as it was are not reported.
 */
class VolumeContentObserver(
    private val audioManager: AudioManager,
    private val onChanged: (Int) -> Unit,
) : ContentObserver(Handler(Looper.getMainLooper())) {

    private var lastLevel = audioManager.volumeLevel

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val level = audioManager.volumeLevel
        if (level != lastLevel) {
            lastLevel = level
            onChanged(level)
        }
    }
}
