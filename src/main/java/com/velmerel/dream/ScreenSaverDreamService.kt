package com.velmerel.dream

import android.service.dreams.DreamService
import android.widget.ImageView
import app.quote.model.selectionsOf
import app.themes2.DefaultTheme
import app.utils.getScreenSize
import com.velmerel.managers.AppContextHolder
import com.velmerel.managers.ScreenSaverManager
import com.velmerel.managers.WallpaperController
import com.velmerel.model.ScreenSaver
import com.velmerel.model.ScreenSaverRefreshTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's screen saver (Dream): what the saved screen saver describes, drawn as the wallpaper is: one of its
 * wallpapers with a quote of its topics (when it includes one), changed at its refresh time.
 */
class ScreenSaverDreamService : DreamService() {

    private val scope = MainScope()
    private val screenSaver: ScreenSaver by lazy { ScreenSaverManager.getScreenSaver() ?: ScreenSaver() }
    private lateinit var picture: ImageView

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isFullscreen = true
        isScreenBright = screenSaver.fullBrightness
        picture = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        setContentView(picture)
    }

    override fun onDreamingStarted() {
        super.onDreamingStarted()
        scope.launch {
            while (isActive) {
                showNext()
                delay(refreshMillis(screenSaver.refreshTime))
            }
        }
    }

    /** Draws one of the wallpapers with a new quote; the picture's description is the quote it shows. */
    private suspend fun showNext() {
        val size = getScreenSize()
        val (theme, quote) = withContext(Dispatchers.IO) {
            val themeId = screenSaver.wallpapers.selectionsOf().randomOrNull() ?: DefaultTheme.get().id
            val theme = AppContextHolder.getThemesRepository().getThemeById(themeId) ?: DefaultTheme.get()
            theme to if (screenSaver.includeQuote) WallpaperController.pickQuote(screenSaver.topics) else null
        }
        WallpaperController.renderWallpaper(theme, size.width, size.height, quote).onSuccess {
            picture.setImageBitmap(it)
            picture.contentDescription = quote?.quote
        }
    }

    override fun onDetachedFromWindow() {
        scope.cancel()
        super.onDetachedFromWindow()
    }

    private fun refreshMillis(time: ScreenSaverRefreshTime): Long = 1000L * when (time) {
        ScreenSaverRefreshTime.FifteenSeconds -> 15
        ScreenSaverRefreshTime.ThirtySeconds -> 30
        ScreenSaverRefreshTime.OneMinute -> 60
        ScreenSaverRefreshTime.TwoMinutes -> 120
        ScreenSaverRefreshTime.FiveMinutes -> 300
    }
}
