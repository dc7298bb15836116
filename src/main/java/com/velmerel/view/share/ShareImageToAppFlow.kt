/*
 * Always renders an image, whatever the theme's media kind, and passes it with the sheet's option
 * string to ShareManager.setWallpaper. A failed render skips the wallpaper step, and an exception
 * from setWallpaper is captured in the Result.
 */
package com.velmerel.view.share

import android.content.Context
import android.util.Size
import androidx.compose.runtime.MutableState
import com.velmerel.managers.ShareManager
import app.model.MediaKind
import app.canvas.QuotePlacement

/** Renders the quote as an image and applies it as wallpaper with the chosen option. */
internal class ShareImageToAppFlow(
    private val activity: ShareActivity,
    private val context: Context,
    private val size: Size,
    private val option: String,
    private val renderingVideo: MutableState<Boolean>,
    private val watermarkShown: MutableState<Boolean>,
    private val placement: MutableState<QuotePlacement?>,
) {
    suspend operator fun invoke() {
        activity.renderQuote(context, size, renderingVideo, watermarkShown, placement, MediaKind.image)
            .mapCatching { ShareManager.setWallpaper(context, option, it) }
    }
}
