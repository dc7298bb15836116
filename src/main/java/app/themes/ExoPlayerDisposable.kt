/*
 * Releases the wrapped ExoPlayer when the Compose DisposableEffect that returns this object is
 * disposed.
 */
package app.themes

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerDisposable(
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
