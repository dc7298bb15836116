package com.velmerel.view.share

import android.content.Context
import android.util.Size
import androidx.compose.runtime.MutableState
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareSocialParams as SharePayload
import com.velmerel.themes.model.mediaKind
import app.model.ItemAction
import app.model.getLabel as trackingName
import app.canvas.QuotePlacement

/**
 * Renders the quote in the theme's media kind, hands it off to
 * [ShareManager.shareByType] as the Instagram target and marks
 * the share as completed on success.
 */
internal class ShareToInstagramFlow(
    private val activity: ShareActivity,
    private val context: Context,
    private val size: Size,
    private val renderingVideo: MutableState<Boolean>,
    private val watermarkShown: MutableState<Boolean>,
    private val placement: MutableState<QuotePlacement?>,
) {
    suspend operator fun invoke() {
        val kind = activity.userTheme.mediaKind()
        // A render failure skips the hand-off and leaves sharedCompleted false, so the screen
        // stays open.
        activity.renderQuote(context, size, renderingVideo, watermarkShown, placement, kind)
            .onSuccess {
                ShareManager.shareByType(
                    activity,
                    SharePayload(ItemAction.Instagram.trackingName(), it, activity.userTheme, activity.quote)
                )
                // Set only after the hand-off returns. onStart then records the share and closes
                // the screen.
                activity.sharedCompleted = true
            }
    }
}
