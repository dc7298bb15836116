package com.velmerel.view.share

import android.content.Context
import android.util.Size
import androidx.compose.runtime.MutableState
import com.velmerel.managers.ShareManager
import app.canvas.QuotePlacement

/**
 * Renders the current quote in the theme's media kind and saves it via
 * [ShareManager.saveResourceAndNotify]. Used by the Share screen's save actions;
 * the screen stays open afterwards.
 */
internal class SaveRenderedImageFlow(
    private val activity: ShareActivity,
    private val context: Context,
    private val size: Size,
    private val renderingVideo: MutableState<Boolean>,
    private val watermarkShown: MutableState<Boolean>,
    private val placement: MutableState<QuotePlacement?>,
) {
    suspend operator fun invoke() {
        // getOrThrow inside mapCatching folds a failed save into the Result. Unlike
        // SaveAndFinishFlow, nothing here closes the screen on success.
        activity.renderQuote(context, size, renderingVideo, watermarkShown, placement)
            .mapCatching { ShareManager.saveResourceAndNotify(context, it).getOrThrow() }
    }
}
