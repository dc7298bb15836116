package app.prompt

import android.content.Context
import android.net.Uri

/** The share helpers of ShareMediaHelper.kt under the name the share manager calls them by. */
object ShareMediaHelper {
    /** Writes [content] to a shareable file and returns its content uri. */
    fun getShareUri(content: ShareContent, context: Context): Uri = content.getShareUri(context)
}
