package app.video

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/**
 * Plays the video at [url] muted and in a loop, filling the space over [backgroundColor]; a null or
 * empty url leaves only the colour. Used for theme previews.
 */
@Composable
fun LoopingVideo(url: String?, backgroundColor: Color, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    if (url.isNullOrEmpty()) {
        Box(modifier = modifier.fillMaxSize().background(backgroundColor))
        return
    }
    // One player per url; released when the url changes or the view leaves composition.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            repeatMode = Player.REPEAT_MODE_ALL
            volume = 0f
            playWhenReady = true
            prepare()
        }
    }
    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                this.player = player
                this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                this.useController = false
            }
        },
        modifier = modifier.fillMaxSize().background(backgroundColor),
        update = { view ->
            if (view.player !== player) {
                view.player?.release()
                view.player = player
            }
        },
        onRelease = { player.release() },
    )
}
