/*
 * Two composables fill their box with a looping, silent-controlled video and a still image that
 * cross-fade into each other: one takes a BackgroundTheme, the other a ThemeDetail. Each one finds
 * a video Uri in produceState, keyed on its input. A LaunchedEffect keyed on visibility and that
 * Uri then flips two flags in a fixed order. The ExoPlayer exists only while the player flag is
 * true. It is attached through AndroidView, loaded in the update callback, and released when the
 * view leaves composition. The image layer is declared after the video layer in the Box, so it
 * covers the video while it is shown.
 */
package app.view.components

import android.net.Uri
import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.quote.model.ThemeDetail
import app.utils.getRawId
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import com.velmerel.managers.AppSettings
import com.velmerel.managers.ThemeSettings
import com.velmerel.managers.ThemePaths
import com.velmerel.model.BackgroundTheme
import kotlinx.coroutines.delay
import java.io.File

/**
 * Plays the background's video once it is available, showing its thumbnail meanwhile.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun VideoPlayer(background: BackgroundTheme, visible: Boolean = true) {
    val context = LocalContext.current
    // Keyed on background, so a new background brings the thumbnail back at once and resets the
    // player flag to the current visible value.
    val showThumbnail = remember(background) { mutableStateOf(true) }
    // Starting from visible lets the player branch compose right away. While the Uri is still
    // null, the effect takes its else branch, so with visible = true this flag drops to false
    // after 250 ms until the Uri arrives.
    val showPlayer = remember(background) { mutableStateOf(visible) }

    // Looks for the video in three places, in order: background.value used as a file path, then
    // the asset path under filesDir, then a download. The value stays null until one of them
    // yields a Uri.
    val videoUri = produceState<Uri?>(initialValue = null, background) {
        val localFile = background.value?.let { File(it) }
        if (localFile != null && localFile.exists()) {
            value = localFile.toUri()
        } else {
            val localFile = File(context.filesDir, ThemePaths.videoAssetPath(background.value))
            if (localFile.exists()) {
                value = localFile.toUri()
            } else {
                // Whatever the download call returns becomes the Uri the player and the effect
                // react to.
                value = ThemeSettings.downloadThemeAsset(background)
            }
        }
    }

    // Cross-fade: show the new layer first, hide the other one once the fade is done.
    LaunchedEffect(visible, videoUri.value) {
        // Both a visible request and a resolved Uri are needed; if either is missing, the image is
        // brought back and the player is removed.
        if (visible && videoUri.value != null) {
            showPlayer.value = true
            // Keeping the outgoing layer for 250 ms leaves both layers composed while they
            // animate, so no empty frame shows between them.
            delay(250)
            showThumbnail.value = false
        } else {
            showThumbnail.value = true
            delay(250)
            showPlayer.value = false
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        if (showPlayer.value) {
            // Not keyed, so one player lives as long as this branch stays composed. When the flag
            // turns false, the branch leaves composition, onRelease frees the player, and the next
            // time the flag turns true a fresh player is built.
            val player = remember {
                ExoPlayer.Builder(context).build().apply {
                    // The listener only logs state changes; playback does not depend on it.
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            super.onPlaybackStateChanged(playbackState)
                            when (playbackState) {
                                Player.STATE_IDLE -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: idle")
                                }
                                Player.STATE_BUFFERING -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: buffering")
                                }
                                Player.STATE_READY -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: ready")
                                }
                                Player.STATE_ENDED -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: ended")
                                }
                            }
                        }
                    })
                }
            }
            // Inside this branch the flag is already true, so this block fades the video in when
            // the branch enters composition.
            AnimatedVisibility(
                visible = showPlayer.value,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // factory runs once per PlayerView; update runs after it, and again whenever
                // videoUri.value changes, because the callback reads that state.
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            this.player = player
                            this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            this.useController = false
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        if (videoUri.value != null) {
                            // setMediaItem replaces what was loaded before. Combined with
                            // REPEAT_MODE_ALL, the single item loops without end.
                            player.setMediaItem(MediaItem.Builder().setUri(videoUri.value).build())
                            player.setPlayWhenReady(true)
                            player.setRepeatMode(Player.REPEAT_MODE_ALL)
                            // The setting is divided by 100 to get the player's 0f–1f volume, e.g.
                            // 40 becomes 0.4f.
                            player.setVolume(AppSettings.themeSoundVolume / 100f)
                            // prepare comes last, after the item, play-when-ready and repeat mode
                            // are set, so playback starts with that configuration.
                            player.prepare()
                        }
                    },
                    onRelease = {
                        player.release()
                    },
                    onReset = {
                        player.stop()
                    }
                )
            }
        }
        // Declared after the video, so the image draws on top until its flag fades it out.
        AnimatedVisibility(
            visible = showThumbnail.value,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The placeholder is a raw resource looked up from background.value, and it is shown
            // while Glide loads the model.
            GlideImage(
                model = background,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
                loading = placeholder(context.getRawId(background.value)),
                )
        }
    }
}

/**
 * Plays the first mp4 stored for the theme, with its image shown while the video is hidden.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun VideoPlayer(background: ThemeDetail, visible: Boolean = true) {


    val context = LocalContext.current
    // Unlike the other overload, these flags are not keyed on background, so they carry over when
    // the theme changes. The overlay starts hidden until the effect first runs.
    val showOverlay = remember { mutableStateOf(false) }
    val showPlayer = remember { mutableStateOf(visible) }

    val videoUri = produceState<Uri?>(
        initialValue = null,
        background
    ) {
        // listFiles returns null when the details directory is missing, and firstOrNull returns
        // null when it holds no mp4. Either way the Uri stays null and the image remains. When
        // several mp4 files exist, the one picked depends on listing order.
        val localFile = File(context.filesDir, ThemePaths.detailsPath(background.id)).listFiles()
            ?.firstOrNull { it.extension == "mp4" }
        value = localFile?.toUri()
    }

    // Cross-fade: show the new layer first, hide the other one once the fade is done.
    LaunchedEffect(visible, videoUri.value) {
        // Same cross-fade as above: the layer being shown appears first, and the other is dropped
        // after 250 ms.
        if (visible && videoUri.value != null) {
            showPlayer.value = true
            delay(250)
            showOverlay.value = false
        } else {
            showOverlay.value = true
            delay(250)
            showPlayer.value = false
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        if (showPlayer.value) {
            // Built and released on the same schedule as in the BackgroundTheme overload,
            // following showPlayer in and out of composition.
            val player = remember {
                ExoPlayer.Builder(context).build().apply {
                    addListener(object : Player.Listener {
                        override fun onPlaybackStateChanged(playbackState: Int) {
                            super.onPlaybackStateChanged(playbackState)
                            when (playbackState) {
                                Player.STATE_IDLE -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: idle")
                                }

                                Player.STATE_BUFFERING -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: buffering")
                                }

                                Player.STATE_READY -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: ready")
                                }

                                Player.STATE_ENDED -> {
                                    Log.d("VideoPlayer", "onPlaybackStateChanged: ended")
                                }
                            }
                        }
                    })
                }
            }
            AnimatedVisibility(
                visible = showPlayer.value,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            this.player = player
                            this.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            this.useController = false
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        if (videoUri.value != null) {
                            // Reloads and re-prepares the player each time update runs with a
                            // non-null Uri.
                            player.setMediaItem(
                                MediaItem.Builder().setUri(videoUri.value).build()
                            )
                            player.setPlayWhenReady(true)
                            player.setRepeatMode(Player.REPEAT_MODE_ALL)
                            // Same 0–100 to 0f–1f mapping as the other overload.
                            player.setVolume(AppSettings.themeSoundVolume / 100f)
                            player.prepare()
                        }
                    },
                    onRelease = {
                        player.release()
                    },
                    onReset = {
                        player.stop()
                    }
                )
            }
        }
        AnimatedVisibility(
            visible = showOverlay.value,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // No loading placeholder here, so nothing is drawn in this layer until Glide has
            // loaded the image.
            GlideImage(
                model = background,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
