package cf

import android.media.AudioManager

/** The media (music stream) volume, in the device's volume steps. */
val AudioManager.volumeLevel: Int
    get() = getStreamVolume(AudioManager.STREAM_MUSIC)

/** The highest media volume step of the device. */
val AudioManager.maxVolumeLevel: Int
    get() = getStreamMaxVolume(AudioManager.STREAM_MUSIC)
