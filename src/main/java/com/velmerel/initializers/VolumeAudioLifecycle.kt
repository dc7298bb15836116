/*
 * Two helpers for device volume. One sets the current and maximum volume as analytics user
 * properties. The other attaches an observer to the given Lifecycle that registers a
 * VolumeContentObserver with the activity's content resolver on resume and unregisters it on
 * pause. While the lifecycle is resumed, volume changes reach onChanged as an Int.
 */
package com.velmerel.initializers

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import cf.maxVolumeLevel
import cf.volumeLevel
import he.VolumeContentObserver
import com.velmerel.managers.AnalyticsManager

fun AnalyticsManager.logVolumeLevels(audioManager: AudioManager) = setUserProperties(
    "Volume Level" to audioManager.volumeLevel,
    "Maximum Volume Level" to audioManager.maxVolumeLevel,
)
fun Lifecycle.observeVolume(
    activity: Activity,
    onChanged: (Int) -> Unit,
) {
    val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val observer = VolumeContentObserver(audioManager, onChanged)
    addObserver(object : DefaultLifecycleObserver {

        override fun onPause(owner: LifecycleOwner) {
            super.onPause(owner)
            activity.contentResolver.unregisterContentObserver(observer)
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            // With notifyForDescendants set to true, changes under any system settings URI reach
            // the observer.
            activity.contentResolver.registerContentObserver(
                /* uri = */ Settings.System.CONTENT_URI,
                /* notifyForDescendants = */ true,
                /* observer = */ observer
            )
        }

    })
}
