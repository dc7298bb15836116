/*
 * Reports the music volume and its maximum to analytics each time any activity resumes, using an
 * AudioManager fetched once from the given context.
 */
package app.lifecycle

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import com.velmerel.managers.AnalyticsManager

class VolumeLifecycle(private val context: Context) : DefaultActivityLifecycleCallbacks {

    private val audioManager: AudioManager =
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    override fun onActivityResumed(activity: Activity) {
        AnalyticsManager.logVolumeState(audioManager)
    }

}
