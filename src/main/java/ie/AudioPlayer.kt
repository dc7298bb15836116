package ie

import android.media.MediaPlayer
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme

/** Plays the looping audio of a theme (its mp3 in the theme assets); one theme at a time. */
object AudioPlayer {

    private var player: MediaPlayer? = null
    private var playingAudio: String? = null

    // Resumes when the theme's audio is already loaded, otherwise replaces the current one.
    fun play(theme: Theme) {
        val audio = theme.audioTheme?.value ?: return
        val current = player
        if (current != null && playingAudio == audio) {
            if (!current.isPlaying) current.start()
            return
        }
        release()
        val created = runCatching {
            SettingsManager.context.assets.openFd(ThemePaths.audioAssetPath(audio)).use { fd ->
                MediaPlayer().apply {
                    setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                    isLooping = true
                    prepare()
                }
            }
        }.getOrNull() ?: return
        player = created
        playingAudio = audio
        created.start()
    }

    fun pause() {
        player?.takeIf { it.isPlaying }?.pause()
    }

    private fun release() {
        player?.release()
        player = null
        playingAudio = null
    }
}
