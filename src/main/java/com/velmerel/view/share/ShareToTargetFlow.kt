/*
 * Serves one app target, named by its tracking label. ShareManager picks the media kind that
 * target takes given the theme's kind, the quote is rendered in that kind, and
 * prepareShareResource adapts the media while driving the loading flag. The result is then shared.
 * Success sets sharedCompleted, which ShareActivity.onStart reads to record the share and close
 * the screen.
 */
package com.velmerel.view.share

import android.content.Context
import android.util.Size
import androidx.compose.runtime.MutableState
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareSocialParams as SharePayload
import app.quote.model.ThemeDetail
import com.velmerel.themes.model.mediaKind
import app.canvas.QuotePlacement

/**
 * Renders the quote in the media kind the target needs, prepares it for the
 * target and hands it off via [ShareManager]. Shared by all app targets.
 */
internal class ShareToTargetFlow(
    private val target: String,
    private val activity: ShareActivity,
    private val context: Context,
    private val size: Size,
    private val renderingVideo: MutableState<Boolean>,
    private val theme: ThemeDetail,
    private val watermarkShown: MutableState<Boolean>,
    private val placement: MutableState<QuotePlacement?>,
) {
    suspend operator fun invoke() {
        // A target can get a different kind from the theme's own. renderQuote then sizes the
        // output for that kind.
        val type = ShareManager.resolveThemeType(target, activity.userTheme.mediaKind())
        activity.renderQuote(context, size, renderingVideo, watermarkShown, placement, type)
            .map { media ->
                ShareManager.prepareShareResource(context, target, media) { renderingVideo.value = it }
            }
            .onSuccess {
                // A failed render skips both preparation and sharing and leaves sharedCompleted
                // unchanged. The payload carries the theme captured at tap time.
                ShareManager.shareByType(activity, SharePayload(target, it, theme, activity.quote))
                activity.sharedCompleted = true
            }
    }
}
