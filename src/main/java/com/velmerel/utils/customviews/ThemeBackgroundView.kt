/*
 * Shows a theme's background as a static image loaded with Glide, then plays a Lottie or video
 * theme on top of it. configure stores the theme and resets the static view; playTheme needs that
 * stored theme, and either plays the Lottie in the static view or inflates the video stub and
 * hands the URI to setupVideo. Once the video is prepared, onVideoPrepared scales it to cover the
 * view, fades the static image out over one second, and starts muted, looping playback. On attach
 * the view registers as a lifecycle observer so onDestroy can stop playback, and detaching cancels
 * its coroutine scope.
 */
package com.velmerel.utils.customviews

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.background.BackgroundProvider
import app.themes2.BackgroundResult
import com.bumptech.glide.Glide
import com.airbnb.lottie.LottieAnimationView
import com.velmerel.managers.Analytics
import com.velmerel.managers.ThemeManager
import com.velmerel.model.BackgroundType
import com.velmerel.model.Theme
import databinding.ThemeBackgroundBinding
import databinding.VideoBackgroundBinding
import util.Logger as AppLog
import app.utils.AppLogger as LoggerRegistry
import extensions.log
import extensions.ThemeUtils
import extensions.prepareVideo
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import resources.StyleableAttrs

class ThemeBackgroundView : ConstraintLayout, DefaultLifecycleObserver, CoroutineScope {

    /**
     * A SupervisorJob on the main dispatcher backs this view's CoroutineScope; it is cancelled in
     * onDetachedFromWindow.
     */
    private val backgroundContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    override val coroutineContext: CoroutineContext
        get() = backgroundContext

    private val binding: ThemeBackgroundBinding

    /**
     * The video layout is inflated from its stub only on first access to videoBinding, so Lottie
     * or image themes never create it.
     */
    private val videoBindingLazy: Lazy<VideoBackgroundBinding>
    private val videoBinding: VideoBackgroundBinding get() = videoBindingLazy.value

    private var backgroundDrawable: ColorDrawable? = null

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Gates configure's play flag: both must be true for configure to start playback.
     */
    private var autoPlay: Boolean = true
    private var resumeOnAttach = true

    private var scaleMode = 0

    /**
     * Null until configure runs; while null, playTheme does nothing.
     */
    private var theme: Theme? = null

    private val controller: BackgroundController

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : this(context, set, defStyleAttr, 0)
    /**
     * The binding is created before the lazy video binding and the controller, which build on it
     * or on this view.
     */
    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, set, defStyleAttr, defStyleRes) {
        binding = ThemeBackgroundBinding.inflate(LayoutInflater.from(getContext()), this)
        videoBindingLazy = lazy(LazyThreadSafetyMode.NONE) { inflateVideoBinding() }
        controller = BackgroundController(this)
        // With no AttributeSet, autoPlay and resumeOnAttach stay true and scaleMode stays 0.
        readAttributes(set)
    }

    private fun readAttributes(set: AttributeSet?) {

        if (set == null) return

        // No default style is passed, so these attributes come only from the XML set.
        val typedArray: TypedArray = context.obtainStyledAttributes(set, StyleableAttrs.THEME_BACKGROUND_ATTRS)

        autoPlay = typedArray.getBoolean(StyleableAttrs.AUTO_PLAY, true)
        resumeOnAttach = typedArray.getBoolean(StyleableAttrs.RESUME_ON_ATTACH, true)
        scaleMode = typedArray.getInt(StyleableAttrs.SCALE_MODE, 0)

        typedArray.recycle()
    }

    private fun setupVideo(theme: Theme) {
        // When no URI resolves, no listeners are set and the video view stays idle behind the
        // static image.
        val uri: Uri = ThemeUtils.videoUri(theme, context) ?: return
        videoBinding.videoBackground.setVideoURI(uri)
        videoBinding.videoBackground.requestFocus()
        // onVideoError returns true, so MediaPlayer treats the error as handled and does not go on
        // to call a completion listener.
        videoBinding.videoBackground.setOnErrorListener { player, what, extra -> onVideoError(theme, player, what, extra) }
        videoBinding.videoBackground.setOnPreparedListener { mediaPlayer ->

            onVideoPrepared(this, theme, mediaPlayer)
        }
    }

    /**
     * Shows the theme's background image (a video's frame image) in the static view; with play set,
     * a Lottie or video theme then starts as the view's auto-play attribute allows.
     */
    fun configure(theme: Theme, play: Boolean) {
        this.theme = theme
        // Visibility and alpha are restored because an earlier prepared video faded this view out
        // and set it GONE.
        binding.staticBackground.visibility = View.VISIBLE
        binding.staticBackground.alpha = 1f
        // A theme without backgroundTheme, or an Unresolved result, leaves the source null; the
        // other results give a file, a resource or a URL for Glide.
        val source: Any? = theme.backgroundTheme?.let { background ->
            when (val result = BackgroundProvider.createProvider(context).resolve(background)) {
                is BackgroundResult.FileResult -> result.file
                is BackgroundResult.ResourceResult -> result.resource
                is BackgroundResult.RemoteResult -> result.url
                BackgroundResult.Unresolved -> null
            }
        }
        Glide.with(this).load(source).into(binding.staticBackground)
        // Playback also needs the autoPlay attribute, so play = true with autoPlay = false only
        // shows the static image.
        if (play && autoPlay) playTheme()
    }

    private val isLottieTheme get() = theme?.backgroundType == BackgroundType.lottie
    private val isVideoTheme get() = theme?.backgroundType == BackgroundType.video

    fun playTheme() {
        // Returns silently when configure has not been called yet.
        val themeUnwrapped = theme ?: return

        if (isLottieTheme) {
            for (logger in LoggerRegistry.loggers) {
                logger.log("ThemeBackgroundView", "Playing Lottie theme")
            }
            (binding.staticBackground as? LottieAnimationView)?.playAnimation()
        } else if (isVideoTheme) {
            for (logger in LoggerRegistry.loggers) {
                logger.log("ThemeBackgroundView", "Playing Video theme ${themeUnwrapped.name}")
            }

            videoBinding.videoBackground.prepareVideo()
            videoBinding.videoBackground.setAudioFocusRequest(0)
            setupVideo(themeUnwrapped)
        }
    }

    /** The quote page's form of [configure]. */
    fun bindTheme(theme: Theme, play: Boolean) = configure(theme, play)

    /** Pauses a playing video or Lottie background; a video not yet inflated is left alone. */
    fun pause() {
        // The check avoids inflating the video stub just to pause it.
        if (videoBindingLazy.isInitialized()) videoBinding.videoBackground.pause()
        (binding.staticBackground as? LottieAnimationView)?.pauseAnimation()
    }

    /** Starts the bound theme's background again. */
    fun resume() = playTheme()

    /**
     * The optional drawable is drawn after the children, sized to the whole view, so it lies on
     * top of them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        backgroundDrawable?.run {
            setBounds(0, 0, width, height)
            draw(canvas)
        }
    }

    /**
     * Called through the lifecycle observer added in onAttachedToWindow.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        for (logger in LoggerRegistry.loggers) {
            logger.log("ThemeBackgroundView", "onDestroy - Destroying mediaPlayer")
        }

        videoBinding.videoBackground.stopPlayback()

        (binding.staticBackground as? LottieAnimationView)?.cancelAnimation()

        mediaPlayer = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The lifecycle owner is looked up from the view tree at attach time, so a view without
        // one gets no onDestroy call.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the SupervisorJob behind this view's coroutine scope.
        coroutineContext.cancel()
    }

    private fun inflateVideoBinding(): VideoBackgroundBinding {
        return VideoBackgroundBinding.bind(binding.videoStub.inflate())
    }

    companion object {
        private fun onVideoError(theme: Theme, player: MediaPlayer, what: Int, extra: Int): Boolean {
            // Only MEDIA_ERROR_UNKNOWN is reported as "unknown"; every other what code is logged
            // as "server died".
            val type = when (what) {
                MediaPlayer.MEDIA_ERROR_UNKNOWN -> "unknown"
                else -> "server died"
            }
            // Extra codes outside the four listed ones are grouped under "low level system error".
            val extraCode = when (extra) {
                MediaPlayer.MEDIA_ERROR_IO -> "error io"
                MediaPlayer.MEDIA_ERROR_TIMED_OUT -> "timed out"
                MediaPlayer.MEDIA_ERROR_UNSUPPORTED -> "unsupported"
                MediaPlayer.MEDIA_ERROR_MALFORMED -> "malformed"
                else -> "low level system error"
            }
            AppLog.log("ThemeBackgroundView", "type: $type / extra:$extraCode")
            Analytics.track(
                "ThemeBackgroundView",
                mapOf(
                    "themeId" to theme.id,
                    "themeName" to theme.name,
                    "error" to type,
                    "extra" to extraCode,
                )
            )
            // After logging and tracking, the failing theme is also reported to ThemeManager.
            ThemeManager.reportVideoError(theme)
            return true
        }

        private fun onVideoPrepared(view: ThemeBackgroundView, theme: Theme, player: MediaPlayer) {
            // Alpha is set back to 1 so the fade below always starts from a fully visible image.
            view.binding.staticBackground.alpha = 1f
            // Stretch the video along one axis so it covers the whole view
            val videoProportion = player.videoWidth / player.videoHeight.toFloat()
            val viewProportion = view.videoBinding.videoBackground.width / view.videoBinding.videoBackground.height.toFloat()
            val scale = videoProportion / viewProportion
            if (scale >= 1) {
                view.videoBinding.videoBackground.scaleX = scale
                view.videoBinding.videoBackground.scaleY = 1f
            } else {
                view.videoBinding.videoBackground.scaleY = 1f / scale
                view.videoBinding.videoBackground.scaleX = 1f
            }

            for (logger in LoggerRegistry.loggers) {
                logger.log("ThemeBackgroundView", "Prepared Video Theme ${theme.name}")
            }

            val staticBackground: View = view.binding.staticBackground
            // After the one-second fade the static view is set GONE, and the next configure call
            // restores it.
            staticBackground.animate()
                .setDuration(1000L)
                .setStartDelay(0L)
                .alpha(0f)
                .withEndAction { staticBackground.visibility = View.GONE }

            // Video backgrounds play muted and loop until they are paused or stopped.
            player.setVolume(0F, 0F)
            player.isLooping = true
            player.start()
            // The prepared player is kept in mediaPlayer; onDestroy clears it again.
            view.mediaPlayer = player
        }
    }
}
