package com.velmerel.view.share

import android.content.Context
import android.util.Size
import androidx.compose.runtime.MutableState
import com.velmerel.managers.ShareManager
import app.canvas.QuotePlacement

/**
 * Renders the quote in the theme's media kind, saves it via
 * [ShareManager.saveResourceAndNotify] and closes the screen once the save succeeded.
 */
internal class SaveAndFinishFlow(
    private val activity: ShareActivity,
    private val context: Context,
    private val size: Size,
    private val renderingVideo: MutableState<Boolean>,
    private val watermarkShown: MutableState<Boolean>,
    private val placement: MutableState<QuotePlacement?>,
) {
    suspend operator fun invoke() {
        // The screen closes only after both the render and the save succeed. Any failure leaves it
        // open with nothing further done.
        activity.renderQuote(context, size, renderingVideo, watermarkShown, placement)
            .mapCatching { ShareManager.saveResourceAndNotify(context, it).getOrThrow() }
            .onSuccess { activity.finishIfDone(activity) }
    }
}
