/*
 * Plays a theme's sound on a loop while the screen is resumed. renderAudioPlayer looks up the
 * theme's sound file and passes its Uri to renderInternalPlayer. renderInternalPlayer builds an
 * ExoPlayer only when that Uri is non-null and autoPlay is true. It releases the player when the
 * lifecycle pauses or the effect is disposed.
 */
package app.view.components

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.velmerel.managers.AppSettings
import com.velmerel.managers.ThemePaths
import java.io.File

@Composable
private fun renderInternalPlayer(themeSoundUri: Uri?, autoPlay: Boolean) {
    val context = LocalContext.current

    // Create and lifecycle ExoPlayer tied to themeSoundUri
    if (themeSoundUri != null && autoPlay) {
        // Keyed on the Uri, so each resume or Uri change builds a fresh player that starts from
        // the beginning, and the previous one is stopped and released first.
        LifecycleResumeEffect(themeSoundUri) {
            val player = ExoPlayer.Builder(context).build()
            if (themeSoundUri != null) {
                val mediaItem = MediaItem.Builder().setUri(themeSoundUri).build()
                player.setMediaItem(mediaItem)
                player.playWhenReady = true
                player.repeatMode = Player.REPEAT_MODE_ALL
                // The setting is read as a percentage and scaled to the player's 0 to 1 range, so
                // 50 gives 0.5f.
                player.volume = (AppSettings.getThemeSoundVolume() / 100f)
                player.prepare()
            }
            onPauseOrDispose {
                player.stop()
                player.release()
            }
        }
    }
}

@Composable
fun renderAudioPlayer(themeId: String, autoPlay: Boolean = true) {
    val context = LocalContext.current
    var isPlaying by remember { mutableStateOf(autoPlay) }

    // First file with the "mp3" extension in the theme's directory, if any
    val themeSoundUri by produceState<Uri?>(initialValue = null, key1 = themeId) {
        val themeDir = File(context.filesDir, ThemePaths.detailsPath(themeId))
        // listFiles returns null when the directory is missing, leaving the Uri null so no player
        // starts. The extension match is case-sensitive, so "MP3" is skipped. With several mp3
        // files, which one is picked depends on the listing order.
        val mp3 = themeDir.listFiles()?.firstOrNull { f ->
            f.extension == "mp3"
        }
        value = mp3?.let { Uri.fromFile(it) }
    }

    LaunchedEffect(autoPlay, themeSoundUri) {
        isPlaying = autoPlay && themeSoundUri != null
    }

    // Create and lifecycle ExoPlayer tied to themeSoundUri
    renderInternalPlayer(themeSoundUri, autoPlay)
}
